package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 摇奖机：随机选出的若干注号码。上方一条显示最新一注，下方是可滚动的号码列表，左滑一行显示操作按钮，
 * 点按钮删除该注。
 */
public class LPShakeView extends LinearLayout {
	/** ShakeItemData, one per picked set */
	List items;
	/** 1: "r,r,r,r,r,r#b" (双色球), 2: "d,d,d" (3D) */
	int numberMode;
	Bitmap indexBitmap;
	Bitmap actionBitmap;
	Bitmap firstBallBitmap;
	Bitmap secondBallBitmap;
	float downX;
	float downY;
	/** The scrolling list of rows; BOCDetailView routes vertical drags to it. */
	ScrollLayout detailView;
	private BaseView activity;
	private int viewWidth;
	private int viewHeight;
	private int summaryHeight;
	private int rowHeight;
	private int selectedNumber = 5;
	private ShakeItemView summaryView;
	private Random random = new Random();

	public LPShakeView(Context context, int width, int height, boolean doubleBall) {
		super(context);
		activity = (BaseView) context;
		viewWidth = width;
		viewHeight = height;
		numberMode = doubleBall ? 1 : 2;
		summaryHeight = (int) (height * 0.2f);
		rowHeight = (int) (height * 0.16f);
		items = new ArrayList();
		setLayoutParams(new LayoutParams(width, height));
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.shakebackground);
	}

	public final void setMode(int mode) {
		numberMode = mode;
	}

	public final void setSelectedNumber(int number) {
		selectedNumber = number;
	}

	/**
	 * Loads the bitmaps and shows the (still empty) summary strip and list.
	 */
	public final void start() {
		if (indexBitmap == null) {
			indexBitmap = AppUtils.scaleBitmap(AppUtils.loadArgbBitmap(activity.getResources(), R.drawable.ball_number),
					(int) (rowHeight * 0.6f), (int) (rowHeight * 0.6f), 0);
		}
		if (actionBitmap == null) {
			actionBitmap = AppUtils.scaleBitmap(AppUtils.loadArgbBitmap(activity.getResources(), R.drawable.deletable),
					(int) (viewWidth * 0.15f), (int) (rowHeight * 0.7f), 0);
		}
		int ballSize = Math.min((int) (viewWidth * 0.09f), (int) (summaryHeight * 0.8f));
		if (firstBallBitmap == null) {
			firstBallBitmap = AppUtils.scaleBitmap(AppUtils.loadArgbBitmap(activity.getResources(), R.drawable.ball_red),
					ballSize, ballSize, 0);
		}
		if (secondBallBitmap == null) {
			secondBallBitmap = AppUtils.scaleBitmap(AppUtils.loadArgbBitmap(activity.getResources(), R.drawable.ball_blue),
					ballSize, ballSize, 0);
		}
		if (summaryView == null) {
			summaryView = new ShakeItemView(this, activity, 1, viewWidth, summaryHeight);
			addView(summaryView);
		}
		if (detailView == null) {
			detailView = new ScrollLayout(activity, 0);
			detailView.setOrientation(LinearLayout.VERTICAL);
			detailView.width = viewWidth;
			detailView.height = viewHeight - summaryHeight;
			detailView.setLayoutParams(new LayoutParams(detailView.width, detailView.height));
			addView(detailView);
		}
		refresh();
	}

	/**
	 * Picks selectedNumber new sets for the game: 1 is 双色球 (6 of 01-33 and 1 of 01-16), 2 is 3D
	 * (three digits 0-9).
	 */
	public final void refresh(int game) {
		items.clear();
		for (int n = 0; n < selectedNumber; n++) {
			ShakeItemData item = new ShakeItemData(this, (byte) 0);
			StringBuffer sb = new StringBuffer();
			switch (game) {
			case 1:
				List<Integer> reds = new ArrayList<Integer>();
				while (reds.size() < 6) {
					int red = random.nextInt(33) + 1;
					if (!reds.contains(red)) {
						reds.add(red);
					}
				}
				Collections.sort(reds);
				for (int i = 0; i < reds.size(); i++) {
					sb.append(i > 0 ? "," : "").append(reds.get(i) < 10 ? "0" : "").append(reds.get(i));
				}
				int blue = random.nextInt(16) + 1;
				sb.append("#").append(blue < 10 ? "0" : "").append(blue);
				break;
			case 2:
				for (int i = 0; i < 3; i++) {
					sb.append(i > 0 ? "," : "").append(random.nextInt(10));
				}
				break;
			}
			item.setText(sb.toString());
			items.add(item);
		}
		refresh();
	}

	/**
	 * Rebuilds the rows from items and redraws the summary strip.
	 */
	public final void refresh() {
		if (detailView == null) {
			return;
		}
		detailView.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			ShakeItemView row = new ShakeItemView(this, activity, 2, viewWidth, rowHeight);
			row.setSelectedIndex(i);
			detailView.addView(row);
		}
		detailView.viewportLimit = items.size() * rowHeight;
		detailView.scrollTo(0, 0);
		summaryView.invalidate();
	}

	public final List<String> getSelectedNumbers() {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			numbers.add(((ShakeItemData) items.get(i)).getText());
		}
		return numbers;
	}

	/**
	 * Removes the rows while the view is taken off the screen; the picked sets stay and refresh()
	 * shows them again.
	 */
	public final void clear() {
		if (detailView != null) {
			detailView.removeAllViews();
		}
	}

	/**
	 * Drops the picked sets.
	 */
	public final void reset() {
		items.clear();
		refresh();
	}

	public final void release() {
		if (indexBitmap != null && !indexBitmap.isRecycled()) {
			indexBitmap.recycle();
		}
		indexBitmap = null;
		if (actionBitmap != null && !actionBitmap.isRecycled()) {
			actionBitmap.recycle();
		}
		actionBitmap = null;
		if (firstBallBitmap != null && !firstBallBitmap.isRecycled()) {
			firstBallBitmap.recycle();
		}
		firstBallBitmap = null;
		if (secondBallBitmap != null && !secondBallBitmap.isRecycled()) {
			secondBallBitmap.recycle();
		}
		secondBallBitmap = null;
	}

	/**
	 * Redraws every row after their selected flags changed.
	 */
	static void refreshItems(LPShakeView view) {
		for (int i = 0; i < view.detailView.getChildCount(); i++) {
			view.detailView.getChildAt(i).invalidate();
		}
	}

	/**
	 * The row's action button deletes that set.
	 */
	static void handleItemAction(LPShakeView view, int index) {
		view.items.remove(index);
		view.refresh();
	}
}

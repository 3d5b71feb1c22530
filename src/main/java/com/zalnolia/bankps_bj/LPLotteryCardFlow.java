package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 彩票卡片轮播：图片画廊，下方是倒计时、彩种名称、页码圆点、简介和投注按钮
 */
public class LPLotteryCardFlow extends LinearLayout implements StyledView {
	int flowWidth;
	int flowHeight;
	int cardWidth;
	int cardHeight;
	/** Milliseconds since the ticker started; the countdowns subtract it. */
	long elapsedMillis;
	BaseView activity;
	CardFlowGallery gallery;
	List<CardItem> cards;
	Handler handler;
	Runnable ticker;
	Bitmap countdownBitmap;
	Bitmap leftBitmap;
	Bitmap rightBitmap;
	CountdownView cardView;
	CardLabelView nameLabel;
	CardLabelView indexLabel;
	CardLabelView infoLabel;
	CardLabelView actionButton;
	private CssStyle style;
	private BallContainerLayout form;
	private boolean enabled;

	public LPLotteryCardFlow(Context context) {
		super(context);
		activity = (BaseView) context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public final void addLottery(String introduce, String name, String beginTime, String endTime,
			String imageName, String period, String url, String details) {
		if (cards == null) {
			cards = new ArrayList<CardItem>();
		}
		cards.add(new CardItem(this, introduce, name, beginTime, endTime, imageName, period, url, details));
	}

	/**
	 * Starts in the middle of the endless adapter, on the first card, so the gallery can be
	 * flung either way.
	 */
	final void initGallery() {
		if (gallery == null) {
			gallery = new CardFlowGallery(this, activity);
			gallery.setAdapter(new CardImageAdapter(this));
			if (cards != null) {
				int middle = Integer.MAX_VALUE / 2;
				gallery.setSelection(middle - middle % cards.size());
			}
			// Set after the first selection: the labels it fills are built after the gallery.
			gallery.setOnItemSelectedListener(new CardFlowItemSelectListener(this));
			gallery.setOnItemClickListener(new CardFlowItemClickListener(this));
			addView(gallery);
		}
	}

	final void initCardView() {
		if (cardView == null) {
			// CountdownView sizes its icon from the bitmap already here before reloading it.
			countdownBitmap = AppUtils.loadArgbBitmap(activity.getResources(), R.drawable.timer);
			cardView = new CountdownView(this, activity);
			if (cards != null) {
				cardView.setLabel(cards.get(0).getLabel());
				cardView.setStartTime(cards.get(0).getStartTime());
				cardView.setEndTime(cards.get(0).getEndTime());
			}
			addView(cardView);
		}
	}

	final void initNameLabel() {
		if (nameLabel == null) {
			nameLabel = new CardLabelView(this, activity, cardWidth, (int) (cardHeight * 0.12f), 1,
					cards != null ? cards.get(0).getName() : "");
			addView(nameLabel);
		}
	}

	final void initIndexLabel() {
		if (indexLabel == null) {
			indexLabel = new CardLabelView(this, activity, cardWidth, (int) (cardHeight * 0.08f), 2,
					cards != null ? "0" : null);
			addView(indexLabel);
		}
	}

	final void initInfoLabel() {
		if (infoLabel == null) {
			leftBitmap = AppUtils.loadArgbBitmap(activity.getResources(), R.drawable.leftquotation);
			rightBitmap = AppUtils.loadArgbBitmap(activity.getResources(), R.drawable.rightquotation);
			infoLabel = new CardLabelView(this, activity, cardWidth, (int) (cardHeight * 0.42f), 3,
					cards != null ? cards.get(0).getInfo() : "");
			addView(infoLabel);
		}
	}

	final void initActionButton() {
		if (actionButton == null) {
			actionButton = new CardLabelView(this, activity, cardWidth, (int) (cardHeight * 0.15f), 4,
					cards != null ? cards.get(0).getButtonAction() : "");
			actionButton.setOnClickListener(new CardFlowButtonClickListener(this));
			addView(actionButton);
		}
	}

	/**
	 * "d天HH:mm:ss", without the days part under one day; a time at or below zero shows as
	 * 00:00:00.
	 */
	final String formatTimeLeft(long millis) {
		long seconds = millis > 0 ? millis / 1000 : 0;
		long days = seconds / 86400;
		String time = String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
		return days > 0 ? days + "天" + time : time;
	}

	/**
	 * Reads "yyyyMMddHHmmss" as in the draw results; anything else counts as 0.
	 */
	static long parseTime(String time) {
		try {
			return new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public final String getText2() {
		return null;
	}

	@Override
	public final void setHandler(BallContainerLayout form) {
		this.form = form;
	}

	/**
	 * Stops the ticker and frees the bitmaps.
	 */
	@Override
	public final void applyView(View view) {
		if (handler != null && ticker != null) {
			handler.removeCallbacks(ticker);
		}
		if (cards != null) {
			for (int i = 0; i < cards.size(); i++) {
				cards.get(i).release();
			}
		}
		if (leftBitmap != null && !leftBitmap.isRecycled()) {
			leftBitmap.recycle();
		}
		if (rightBitmap != null && !rightBitmap.isRecycled()) {
			rightBitmap.recycle();
		}
		if (countdownBitmap != null && !countdownBitmap.isRecycled()) {
			countdownBitmap.recycle();
		}
	}

	@Override
	public final BallContainerLayout getAction() {
		return form;
	}

	/**
	 * Fills the screen width and the page height less two margins, as the other lottery views;
	 * the card part is what the gallery leaves. The child views are built on the UI thread.
	 */
	@Override
	public final void reset() {
		flowWidth = AppUtils.screenWidth;
		if (BOCDetailView.loadCount2 == 0) {
			BOCDetailView.loadCount2 = activity.mainContainer.getHeight() - BaseView.defaultMargin * 2;
		}
		flowHeight = BOCDetailView.loadCount2;
		cardWidth = flowWidth;
		cardHeight = flowHeight - (int) (flowHeight * 0.394f);
		setLayoutParams(new LayoutParams(flowWidth, flowHeight));
		activity.runOnUiThread(new CardFlowRefresher(this));
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final int getHeight2() {
		return flowHeight;
	}

	@Override
	public final int getWidth2() {
		return flowWidth;
	}

	@Override
	public final void setTitle2(String title) {
	}

	@Override
	public final boolean isVisible() {
		return enabled;
	}

	@Override
	public final CssStyle getStyle() {
		return style;
	}

	@Override
	public final void setStyle(CssStyle style) {
		this.style = style;
	}

	@Override
	public final void setEnabled2(boolean enabled) {
		this.enabled = enabled;
	}
}

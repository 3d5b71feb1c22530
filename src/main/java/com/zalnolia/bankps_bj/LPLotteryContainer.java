package com.zalnolia.bankps_bj;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组号码：标题和已选号码，点击后弹出选号面板
 */
public class LPLotteryContainer extends LinearLayout {
	int ballCount;
	int cellSize;
	int playType;
	int requiredCount;
	int maxCount;
	int startNumber;
	int ballType;
	Paint paint;
	Bitmap ballBitmap1;
	Bitmap ballBitmap2;
	Bitmap defaultBallBitmap;
	Dialog dialog;
	private BaseView activity;
	private boolean zeroPad;
	private boolean[] selected;
	private TextView titleView;
	private TextView numberView;

	/**
	 * ballType 1 draws selected balls red, 2 blue. Numbers run from startNumber to
	 * startNumber + ballCount - 1; with zeroPad those below 10 get a leading "0".
	 */
	public LPLotteryContainer(Context context, int width, int height, String title, int ballType,
			int ballCount, int playType, boolean zeroPad, int startNumber) {
		super(context);
		activity = (BaseView) context;
		this.ballType = ballType;
		this.ballCount = ballCount;
		this.playType = playType;
		this.zeroPad = zeroPad;
		this.startNumber = startNumber;
		selected = new boolean[ballCount];
		// The panel is screen wide with 6 balls a row, so a cell is a sixth of the screen.
		cellSize = AppUtils.screenWidth / 6;
		// 每种玩法的最少、最多选号个数
		switch (playType) {
		case 1: // 红球
			requiredCount = 6;
			maxCount = 20;
			break;
		case 2: // 蓝球
		case 5:
			requiredCount = 1;
			maxCount = 16;
			break;
		case 3: // 胆码
			requiredCount = 1;
			maxCount = 5;
			break;
		case 4: // 拖码
			requiredCount = 2;
			maxCount = 20;
			break;
		case 6: // 直选百位、十位、个位
		case 7:
		case 8:
			requiredCount = 1;
			maxCount = ballCount;
			break;
		default: // 每一位只能选一个号码
			requiredCount = 1;
			maxCount = 1;
			break;
		}
		paint = new Paint();
		paint.setAntiAlias(true);

		setLayoutParams(new LayoutParams(width, height));
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(ballType == 2 ? R.drawable.bluecontainer : R.drawable.redcontainer);
		titleView = new TextView(activity);
		titleView.setLayoutParams(new LayoutParams((int) (width * 0.2f), height));
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(ballType == 2 ? Color.BLUE : Color.RED);
		titleView.setText(title);
		numberView = new TextView(activity);
		numberView.setLayoutParams(new LayoutParams((int) (width * 0.8f), height));
		numberView.setGravity(Gravity.CENTER_VERTICAL);
		numberView.setTextColor(Color.BLACK);
		addView(titleView);
		addView(numberView);
		paint.setTextSize(numberView.getTextSize());
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				open();
			}
		});
	}

	/**
	 * Opens a new panel holding the current selection; cancelling it leaves the selection as it
	 * was.
	 */
	private void open() {
		SelectionPanel panel = new SelectionPanel(this, activity, AppUtils.screenWidth);
		System.arraycopy(selected, 0, panel.selected, 0, selected.length);
		panel.setFocusable(true);
		panel.setFocusableInTouchMode(true);
		panel.setOnKeyListener(new BackKeyListener(this));
		dialog = new Dialog(activity, R.style.none_title_dialog2);
		dialog.setContentView(panel);
		Window window = dialog.getWindow();
		// Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, as in BaseView.showDialog.
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		window.setLayout(-1, -2);
		if (!activity.isFinishing()) {
			dialog.show();
			panel.requestFocus();
		}
	}

	public final void applySelection(boolean[] balls) {
		System.arraycopy(balls, 0, selected, 0, selected.length);
	}

	/**
	 * Shows the selected numbers, separated by spaces, in the group's row.
	 */
	static void notifySelectionChanged(LPLotteryContainer container) {
		StringBuffer sb = new StringBuffer();
		List<String> numbers = container.getSelectedNumbers();
		for (int i = 0; i < numbers.size(); i++) {
			if (i > 0) {
				sb.append(" ");
			}
			sb.append(numbers.get(i));
		}
		container.numberView.setText(sb.toString());
		container.invalidate();
	}

	public final List<String> getSelectedNumbers() {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				int number = startNumber + i;
				numbers.add(number < 10 && zeroPad ? "0" + number : "" + number);
			}
		}
		return numbers;
	}

	public final void clearSelection() {
		for (int i = 0; i < selected.length; i++) {
			selected[i] = false;
		}
		notifySelectionChanged(this);
	}

	/**
	 * Closes the open panel and drops it, so the next tap builds a new one.
	 */
	public final void close() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Closes the panel and frees the ball bitmaps; BallView loads them again when needed.
	 */
	public final void release() {
		close();
		if (ballBitmap1 != null && !ballBitmap1.isRecycled()) {
			ballBitmap1.recycle();
		}
		ballBitmap1 = null;
		if (ballBitmap2 != null && !ballBitmap2.isRecycled()) {
			ballBitmap2.recycle();
		}
		ballBitmap2 = null;
		if (defaultBallBitmap != null && !defaultBallBitmap.isRecycled()) {
			defaultBallBitmap.recycle();
		}
		defaultBallBitmap = null;
	}
}

/*
 * Builds the number picker shown in the container's dialog: a header row with cancel, hint and
 * confirm over a six-column grid of balls. The selected and disabled arrays are indexed by grid
 * position and shared with the adapter and the click listeners, which read and change them
 * directly. The container's play type picks the hint text, and its ballCount and cellSize fix the
 * sizes.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SelectionPanel extends LinearLayout {
	/**
	 * Both arrays have one entry per ball, so index p is the number labelled startNumber + p in
	 * the grid.
	 */
	boolean[] selected;
	boolean[] disabled;
	int width;
	private int height;

	private LinearLayout header;
	private TextView cancelButton;
	private TextView confirmButton;
	private GridView grid;
	BallGridAdapter adapter;
	BaseView activity;
	private TextView hintView;
	final LPLotteryContainer container;

	public SelectionPanel(LPLotteryContainer container, Context context, int width) {
		super(context);
		this.container = container;
		selected = new boolean[container.ballCount];
		disabled = new boolean[container.ballCount];
		activity = (BaseView) context;
		this.width = width;
		height = computeHeight();
		this.setLayoutParams(new LayoutParams(this.width, height));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.rgb(0x78, 0x7D, 0x7B));

		if (header == null) {
			header = new LinearLayout(activity);
			header.setLayoutParams(new LayoutParams(this.width, container.cellSize));
			header.setOrientation(LinearLayout.HORIZONTAL);
			header.setBackgroundResource(R.drawable.old_model_disclaim_bg);
			header.setGravity(Gravity.CENTER);

			if (cancelButton == null) {
				cancelButton = createButton(activity.getResources().getString(R.string.lp_cancel));
				cancelButton.setOnClickListener(new DismissClickListener(this));
			}
			if (confirmButton == null) {
				confirmButton = createButton(activity.getResources().getString(R.string.lp_confirm));
				confirmButton.setOnClickListener(new ConfirmClickListener(this));
			}
			if (hintView == null) {
				hintView = new TextView(activity);
				// The hint takes the width left over by the two cellSize-wide buttons, less 0.4
				// cellSize of slack.
				hintView.setLayoutParams(new LayoutParams(
						(int) (this.width - container.cellSize * 2.4f),
						(int) (container.cellSize * 0.6f)));
				hintView.setGravity(Gravity.CENTER);
				hintView.setTextColor(Color.rgb(0xA1, 0xA1, 0xA1));
				// Types 1 to 5 show a count rule, types 6 to 14 show a digit name, and any other
				// type leaves the hint empty.
				String text = "";
				// 红球、蓝球、胆码、拖码
				if (container.playType > 0 && container.playType <= 5) {
					switch (container.playType) {
					case 1:
						text = "红球：至少选" + container.requiredCount + "个红球";
						break;
					case 2:
						text = "蓝球：至少选" + container.requiredCount + "个蓝球";
						break;
					case 3:
						text = "胆码：至多选则" + container.maxCount + "个胆码";
						break;
					case 4:
						text = "拖码：至少选则" + container.requiredCount + "个拖码";
						break;
					case 5:
						text = "蓝球：至少选" + container.requiredCount + "个蓝球";
						break;
					}
				// 百位、十位、个位
				} else if (container.playType >= 6 && container.playType <= 14) {
					switch (container.playType) {
					case 6:
					case 9:
					case 12:
						text = activity.getResources().getString(R.string.lp_hundreds_digit);
						break;
					case 7:
					case 10:
					case 13:
						text = activity.getResources().getString(R.string.lp_tens_digit);
						break;
					case 8:
					case 11:
					case 14:
						text = activity.getResources().getString(R.string.lp_units_digit);
						break;
					}
				}
				hintView.setText(text);
			}
			// Children are added left to right, so cancel sits on the left and confirm on the
			// right.
			header.addView(cancelButton);
			header.addView(hintView);
			header.addView(confirmButton);
			this.addView(header);
		}
		if (grid == null) {
			grid = new GridView(activity);
			// The grid gets the full panel height minus the header row.
			grid.setLayoutParams(new AbsListView.LayoutParams(this.width, computeHeight()
					- container.cellSize));
			grid.setNumColumns(6);
			adapter = new BallGridAdapter(this);
			grid.setAdapter(adapter);
			// A transparent selector hides the list highlight, so the ball bitmap alone shows the
			// selection.
			grid.setSelector(new ColorDrawable(0));
			grid.setOnItemClickListener(new GridItemClickListener2(this));
			this.addView(grid);
		}
	}

	private TextView createButton(String label) {
		TextView rst = new TextView(activity);
		rst.setLayoutParams(new LayoutParams(container.cellSize, (int) (container.cellSize * 0.6f)));
		rst.setBackgroundResource(R.drawable.old_model_begin_lottery_bg);
		rst.setGravity(Gravity.CENTER);
		rst.setTextColor(Color.WHITE);
		rst.setText(label);
		return rst;
	}

	/**
	 * The height fits one header row plus enough six-ball rows and is never less than four cells,
	 * e.g. 33 balls at cellSize 60 need 5 + 1 + 1 = 7 rows, giving 420 pixels.
	 */
	private int computeHeight() {
		int height = container.cellSize * 4;
		int rows = container.ballCount / 6;
		return Math.max(height, ((container.ballCount % 6 == 0 ? 0 : 1) + rows + 1) * container.cellSize);
	}

	public boolean[] getSelected() {
		return selected;
	}

	public int getPanelWidth() {
		return width;
	}

	public int getPanelHeight() {
		return height;
	}

	public BallGridAdapter getAdapter() {
		return adapter;
	}

}

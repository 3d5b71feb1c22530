package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;

/**
 * 彩票卡片的数据，由 LotteryStyle 标签的属性填入
 */
final class CardItem {
	final LPLotteryCardFlow flow;
	private String introduce;
	private String name;
	private String beginTime;
	private String endTime;
	private String imageName;
	private String period;
	private String url;
	private String details;
	private Bitmap bitmap;

	CardItem(LPLotteryCardFlow flow, String introduce, String name, String beginTime, String endTime,
			String imageName, String period, String url, String details) {
		this.flow = flow;
		this.introduce = introduce;
		this.name = name;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.imageName = imageName;
		this.period = period;
		this.url = url;
		this.details = details;
	}

	/**
	 * The countdown's heading, the period number as the draw results show it.
	 */
	public final String getLabel() {
		return period + "期";
	}

	public final String getStartTime() {
		return beginTime;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final String getName() {
		return name;
	}

	public final String getInfo() {
		return introduce;
	}

	/** Opened by the card's button. */
	public final String getButtonAction() {
		return url;
	}

	/** Opened by a tap on the card image. */
	public final String getItemAction() {
		return details;
	}

	/**
	 * The drawable named by imageName, scaled to the gallery height; loaded on first use, null when
	 * no drawable has that name.
	 */
	public final Bitmap getBitmap() {
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = AppUtils.loadDrawableByName(imageName, flow.activity);
			if (bitmap != null) {
				int height = (int) (flow.flowHeight * 0.394f);
				bitmap = AppUtils.scaleBitmap(bitmap, bitmap.getWidth() * height / bitmap.getHeight(), height, 0);
			}
		}
		return bitmap;
	}

	final void release() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}

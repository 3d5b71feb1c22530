/*
 * A horizontal, centred row of three BallButtonViews. reset, called from
 * BallContainerLayout.addView, builds the minus, text and plus buttons from the style given to
 * setStyle, so setStyle must come first. The minus button is built first so that the text button's
 * width uses its image width.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * @Description: 一行三个按钮：减号、文字、加号
 */
public final class LPElevator extends LinearLayout implements StyledView{
	protected CssStyle config;
	/**
	 * The buttons read these: tag for the date shift, detail and label for the tip dialog, and
	 * subtitle as the first drawn text line.
	 */
	String tag;
	String label;
	String title;
	String detail;
	String subtitle;
	int level;
	BaseView host;
	static boolean initialized=false;
	public LPElevator(Context context) {
		super(context);
		host=(BaseView)context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		AppUtils.logLongText("new a LPElevator!!!!!!!!!!!");
		
	}

	@Override
	public final String getText2() {
		return null;
	}

	@Override
	public final void applyView(View paramView) {
		AppUtils.refreshChildViews(this);
	}

	@Override
	public final void setStyle(CssStyle style) {
		config=style;
	}

	@Override
	public final void setHandler(BallContainerLayout paramGestureHandler) {

	}

	@Override
	public final void setTitle2(String title) {
		this.title=title;
	}

	@Override
	public final void setEnabled2(boolean enable) {
		// The flag stored here is the value isVisible returns.
		selected=enable;
	}
	private boolean selected;
	@Override
	public final void reset() {
		int width = config.width;
		int fontSize = config.fontSize;
		int color = config.color;
		// The side buttons pass 0 for font, color and width, so they take the default size and
		// black; each reset call appends three more buttons.
		BallButtonView minusButton = new BallButtonView(host,null,config, 1,0,0,0,this);
		BallButtonView label=new BallButtonView(host, this.label,config, 2, fontSize, color, width, this);
		BallButtonView plusButton = new BallButtonView(host,null,config, 3,0,0,0,this);
		addView(minusButton);
		addView(label);
		addView(plusButton);
	}

	@Override
	public final int getWidth2() {
		return 0;
	}

	@Override
	public final int getHeight2() {
		return level;
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final boolean isVisible() {
		return selected;
	}

	@Override
	public final CssStyle getStyle() {
		return this.config;
	}

	@Override
	public final BallContainerLayout getAction() {
		return null;
	}

}

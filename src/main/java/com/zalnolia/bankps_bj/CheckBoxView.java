/*
 * Custom-drawn check box that paints its own toggle icon and caption in onDraw without calling the
 * platform drawing. Construction loads checked and unchecked toggle bitmaps and derives a fixed
 * height from them and the text metrics. reset applies a CssStyle, updateWidth sizes the view to
 * icon plus caption, and onMeasure reports exactly the stored width and height. onDraw draws the
 * bitmap matching isChecked(), or, once applyView has recycled the bitmaps, a gradient box with a
 * vector tick. applyStyle hands the checked state and the on/off text and image arrays to
 * AppUtils.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public final class CheckBoxView extends CheckBox implements StyledView {
	/**
	 * Caption last set through setCaption; onDraw refreshes it from the TextView text on every
	 * draw, and updateWidth measures it.
	 */
	private String text;
	String valueText;
	String alternateText;
	protected String displayText;
	/**
	 * Size reported by onMeasure and used for layout params; width stays 0 until setWidth,
	 * updateWidth or a styled reset sets it.
	 */
	int width;
	int height;
	TextPaint textPaint;
	int textColor;
	/**
	 * Drawing origin offsets from which onDraw computes the icon and caption positions.
	 */
	int originX;
	int originY;
	int topPadding;
	int bottomPadding;
	private int leftPadding;
	private Bitmap checkedBitmap;
	private Bitmap uncheckedBitmap;
	private int iconSpacing;
	private int iconGap;
	String tagText;
	String[] onTexts;
	String[] offTexts;
	String[] onImages;
	String[] offImages;
	/**
	 * Stored by setEnabled2 without calling setEnabled, and returned by isVisible.
	 */
	private boolean shown;
	BallContainerLayout eventHandler;
	protected CssStyle style;
	BaseView host;
	// How the submitted value is encrypted (encryptMode attribute).
	String encryptType;

	/**
	 * Used by create, which sets the caption afterwards. The text size must be set before
	 * initSize, which measures text height, and the bitmaps must be loaded before it, since their
	 * height enters the maximum.
	 */
	private CheckBoxView(final Context context) {
		super(context);
		host = (BaseView) context;
		iconGap = 5;
		textPaint = new TextPaint();
		textPaint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeMedium));
		loadBitmaps();
		initSize();
		textColor = Color.BLACK;
	}
	
	public CheckBoxView(Context context, String text) {
		super(context);
		host = (BaseView) context;
		iconGap = 5;
		this.text = text;
		textPaint = new TextPaint();
		textPaint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeMedium));
		loadBitmaps();
		initSize();
		textColor = Color.BLACK;
	}

	/**
	 * The caption goes through setCaption so the text field and the TextView text agree.
	 */
	static CheckBoxView create(final String text, final Context context) {
		CheckBoxView me = new CheckBoxView(context);
		me.setCaption(text);
		return me;
	}
	private void loadBitmaps() {
		checkedBitmap = ImageHelper.getToggleHalf(true, host);
		uncheckedBitmap = ImageHelper.getToggleHalf(false, host);
	}
	/**
	 * Height is the larger of the toggle bitmap height (counted only when both bitmaps loaded) and
	 * text height plus 0 top and 5 bottom padding; e.g. a 40 px bitmap and 20 px text give 40, and
	 * no bitmaps give 25.
	 */
	private void initSize() {
		topPadding = 0;
		bottomPadding = 5;
		height = (int) Math.max(checkedBitmap != null && uncheckedBitmap != null ? checkedBitmap.getHeight() : 0, AppUtils.getTextHeight(textPaint) + topPadding + bottomPadding);
	}

	@Override
	public final String getText2() {
		return super.getText().toString();
	}

	/**
	 * Releases both toggle bitmaps; with the fields null, onDraw afterwards takes its drawn-box
	 * branch.
	 */
	@Override
	public final void applyView(final View view) {
		if (checkedBitmap != null && !checkedBitmap.isRecycled()) {
			checkedBitmap.recycle();
		}
		checkedBitmap = null;
		if (uncheckedBitmap != null && !uncheckedBitmap.isRecycled()) {
			uncheckedBitmap.recycle();
		}
		uncheckedBitmap = null;
	}
	
	public final void applyStyle(final BaseView context) {
		AppUtils.applyViewStateOnUi(context, isChecked(), onTexts, offTexts, onImages, offImages);
	}

	@Override
	public final void setStyle(final CssStyle style) {
		this.style = style;
	}

	@Override
	public final void setHandler(final BallContainerLayout handler) {
		eventHandler = handler;
	}

	@Override
	public final void setTitle2(final String title) {
		tagText = title;
	}

	@Override
	public final void setEnabled2(final boolean enabled) {
		shown = enabled;
	}

	@Override
	public final void setEncryptMode(final String mode) {
		encryptType = mode;
	}
	@Override
	public final void reset() {
		// Each style property is applied only when set (positive size, non-zero color).
		final CssStyle style = this.style;
		if(style != null && style.width > 0) {
			setWidth(style.width);
		}
		if(style != null && style.height > 0) {
			setHeight(style.height);
		}
		if(style != null && style.color != 0) {
			setTextColor(style.color);
			textColor = style.color;
		}
		// Without a positive style font size, both the TextView and textPaint get a scaled 15, so
		// measuring in updateWidth and drawing use the same size.
		if(style != null && style.fontSize > 0) {
			setTextSize(style.fontSize);
			textPaint.setTextSize(style.fontSize);
		} else {
			setTextSize(AppUtils.scaleDimension(15));
			textPaint.setTextSize(AppUtils.scaleDimension(15));
		}
		if(style != null && style.backgroundColor != 0) {
			setBackgroundColor(style.backgroundColor);
		}
		// Layout params are rebuilt last, from the stored width and height.
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	final void setCaption(final String text) {
		this.text = text;
		super.setText(text);
	}

	@Override
	public final int getWidth2() {
		return width;
	}

	public final void updateCaption(final String newCaption) {
		this.setCaption(newCaption);
	}

	@Override
	public final int getHeight2() {
		return height;
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final boolean isVisible() {
		return shown;
	}

	@Override
	public final CssStyle getStyle() {
		return style;
	}

	@Override
	public final BallContainerLayout getAction() {
		return eventHandler;
	}

	/**
	 * Keeps the TextView width, the stored field and the current layout params in step;
	 * getLayoutParams() must already return params here.
	 */
	@Override
	public final void setWidth(int width) {
		super.setWidth(width);
		this.width = width;
		getLayoutParams().width = width;
	}

	/**
	 * Width is icon gap + unchecked toggle width + icon spacing + left padding + caption width +
	 * 2; e.g. 5 + 40 + 0 + 0 + 100 + 2 = 147. The toggle is fetched fresh from ImageHelper, so
	 * this also works after applyView. A result at or above the current width is capped at
	 * MARGIN_SMALL.
	 */
	public final void updateWidth() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		// Layout params must exist before setWidth, which writes into them.
		if(layoutParams == null) {
			setLayoutParams(new LinearLayout.LayoutParams(width, height));
		}
		int tmpWidth = iconGap + ImageHelper.getToggleHalf(false, host).getWidth() + iconSpacing + leftPadding;
		if(text != null) {
			BaseView.setTextStyle(textPaint, style == null ? null : style.fontWeight);
			tmpWidth += (int) textPaint.measureText(text);
		}
		tmpWidth += 2;
		if(tmpWidth >= width) {
			setWidth(Math.min(tmpWidth, MARGIN_SMALL));
		} else {
			setWidth(tmpWidth);
		}
	}
	@Override
	protected final void onDraw(final Canvas canvas) {		
		textPaint.setAntiAlias(true);
		text = getText().toString();
		final int startX = originX;
		final int startY = originY;
		// The icon sits iconSpacing right of the origin and 5 px (top plus bottom padding) below
		// it.
		final int iconX = startX + iconSpacing;
		final int iconY = startY + (topPadding + bottomPadding);
		Bitmap toRender;
		if(checkedBitmap != null && uncheckedBitmap != null) {
			toRender = null;
			// Drawing errors are swallowed so that a failed icon does not stop the caption from
			// drawing.
			try {
				toRender = isChecked() ? checkedBitmap : uncheckedBitmap;
				canvas.drawBitmap(toRender, iconX, iconY, textPaint);
			} catch (final Exception e) {
				AppUtils.noOp();
			}
		} else {
			// The box side equals the text size; top is (originY + size) / 8, e.g. originY 0 and
			// size 24 give top 3.
			final int unite2 = (int) textPaint.getTextSize();
			final int top = (originY + unite2) >> 3;
			final LinearGradient linearGradient = isChecked()
					? new LinearGradient(0, top, 0, top + unite2, new int[]{Color.WHITE, 0xFF02400F}, null, Shader.TileMode.MIRROR)
					: new LinearGradient(0, top, 0, top + unite2, new int[]{Color.DKGRAY, Color.WHITE}, null, Shader.TileMode.MIRROR);
			textPaint.setShader(linearGradient);
			textPaint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(new RectF(iconX, top, iconX + unite2, top + unite2), 10, 10, textPaint);
			// The shader is cleared so that the tick and the caption use plain colors.
			textPaint.setShader(null);
			textPaint.setColor(Color.GREEN);
			if(isChecked()) {
				// tick mark inside the box
				final Path path = new Path();
				// Tick coordinates are built from halves, quarters and eighths of the box side;
				// for a side of 24 these are 12, 6 and 3.
				final int unite3 = unite2 >> 1;
				final int unite4 = unite2 >> 2;
				final int unite5 = unite2 >> 3;
				path.moveTo(iconX + unite4, top + unite3 - unite5);
				path.lineTo(iconX + unite3 - 2, top + unite3 + unite5);
				path.cubicTo(iconX + unite3 - 2, top + unite3 + unite5, unite4 * 3 + iconX, unite2 / 6 + top, iconX + unite2 + unite4, top - unite4);
				path.cubicTo(iconX + unite2 + unite4, top - unite4, iconX + unite2 + unite4, top + unite4 - 1, iconX + unite2 + unite4 + 3, top + unite4);
				path.cubicTo(iconX + unite2 + unite4 + 3, top + unite4, unite5 * 7 + iconX - 2, unite5 * 3 + top - 1, iconX + unite3 - 2, top + unite2);
				path.cubicTo(iconX + unite3 - 2, top + unite2, iconX + unite5, unite5 * 5 + top, iconX - 3, top + unite3 + 2);
				path.close();
				canvas.drawPath(path, textPaint);
			}
			// The focus outline is the same rounded box grown by 1 px on each side.
			if(isFocused()) {
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRoundRect(new RectF(iconX - 1, top - 1, iconX + unite2 + 1, top + unite2 + 1), 10, 10, textPaint);
			}
			toRender = null;
		}
		// The caption starts right of the icon: with a bitmap at its width + gap + iconX,
		// otherwise at height + gap.
		final int textX = (toRender == null) ? height + iconGap : toRender.getWidth() + iconGap + iconX;
		final int textY = topPadding + originY;
		textPaint.setColor(textColor);
		if(text != null) {
			BaseView.setTextStyle(textPaint, style == null ? null : style.fontWeight);
			// The caption is ellipsized to width minus the gap; its baseline is half the height
			// plus a quarter text height below textY, e.g. height 40 and text height 20 give 25 at
			// origin 0.
			canvas.drawText(AppUtils.ellipsize(text, textPaint, width - iconGap),
					textX, (float) (textY + height / 2 + AppUtils.getTextHeight(textPaint) * 0.25), textPaint);
		}
	}
	@Override
	protected final void onFocusChanged(final boolean focused, final int direction, final Rect previousRect) {
		// Gaining focus closes the navigator before normal focus handling runs.
		if(focused) {
			getContext();
			BaseView.closeNavigator();
		}
		super.onFocusChanged(focused, direction, previousRect);
	}
	/**
	 * Ignores both measure specs and always reports the stored width and height.
	 */
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
	
}

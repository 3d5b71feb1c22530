/*
 * A text field that shows a date and, on the D-pad center key, asks its BaseView host to open a
 * picker dialog with its text and data attributes. The constructor and setDate set text through
 * setTextOnUi, which posts a SetTextRunnable to the UI thread. setDate formats a picked date as
 * yyyy-MM-dd on a GMT+8 calendar. reset sizes the view from its CssStyle or from its measured
 * text, and onDraw paints the background and text with its own TextPaint.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateTextView extends TextView implements
		StyledView {
	private TextPaint paint;
	BallContainerLayout callback;
	String label;
	String hint;
	protected CssStyle style;
	boolean selected;
	private int backgroundColor;
	int textColor;
	int textWidth;
	private int textHeight;
	private boolean active;
	boolean enabled;
	BaseView host;
	String dataValue;
	String dataFormat;
	String dataKey;
	String dataSource;
	private LabelTextView parser;
	// How the submitted value is encrypted (encryptMode attribute).
	String encryptType;
	// The save attribute: the submitted date is remembered for the next visit.
	boolean rememberValue;
	// The limit attribute; "future" keeps the calendar from picking a day before today.
	String limit;

	/**
	 * The context must be a BaseView, because it is cast here and in setTextOnUi. Non-empty text
	 * goes through AppUtils.formatDate.
	 */
	public DateTextView(Context paramContext, String paramString) {
		super(paramContext);
		host = (BaseView) paramContext;
		paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(getTextSize());
		Calendar localCalendar = Calendar.getInstance();
		localCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		if ((paramString != null) && (!paramString.equals("")))
			setTextOnUi(AppUtils.formatDate(paramString));
		else
			setTextOnUi("");
		setTextSize(getTextSize());
	}

	/**
	 * Today's date in GMT+8 as yyyyMMdd with zero padding, so month 3 and day 5 end in 0305; a
	 * ParseException yields an empty string.
	 */
	static String currentDateString() {
		String str = "";
		try {
			java.text.DateFormat format = new java.text.SimpleDateFormat("yyyyMMdd");
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			Date localDate = format.parse(format.format(new Date()));
			if (localDate == null) {
				str = "";
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				calendar.setTime(localDate);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DATE);
				str = new StringBuilder(String.valueOf(year)).toString();
				if (month < 10) {
					str = new StringBuilder(String.valueOf(str)).append("0")
							.toString();
				}
				str = new StringBuilder(String.valueOf(str)).append(month)
						.toString();
				if (day < 10) {
					str = new StringBuilder(String.valueOf(str)).append("0")
							.toString();
				}
				str = new StringBuilder(String.valueOf(str)).append(day)
						.toString();
			}
		} catch (ParseException localParseException) {
			str = "";
		}
		return str;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public int getHeight2() {
		return this.textHeight;
	}

	@Override
	public int getWidth2() {
		return 0;
	}

	private String getRawText() {
		String str = getText().toString();
		return str;
	}

	/**
	 * Returns an empty string rather than null when there is no text.
	 */
	@Override
	public String getText2() {
		String str = "";
		if ((getText() != null) && (!getText().equals("")))
			str = getText().toString();
		return str;
	}

	@Override
	public boolean isVisible() {
		return this.active;
	}

	/**
	 * The month is 0-based, so month 0 and day 5 give text ending in -01-05. The calendar is
	 * lenient by default, so out-of-range parts roll over: day 31 of month 3 becomes the 1st of
	 * month 4.
	 */
	public void setDate(int paramInt1, int paramInt2, int paramInt3) {
		Calendar localCalendar = Calendar.getInstance();
		localCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		localCalendar.set(1, paramInt1);
		localCalendar.set(2, paramInt2);
		localCalendar.set(5, paramInt3);
		String str1 = new StringBuilder(String.valueOf(localCalendar
				.get(Calendar.YEAR))).toString();
		String str2 = new StringBuilder(String.valueOf(localCalendar
				.get(Calendar.MONTH) + 1)).toString();
		if ((localCalendar.get(Calendar.MONTH) + 1 < 10)
				&& (str2.length() < 2))
			str2 = new StringBuilder("0").append(str2).toString();
		String str3 = new StringBuilder(String.valueOf(localCalendar
				.get(Calendar.DAY_OF_MONTH))).toString();
		if (str3.length() < 2)
			str3 = new StringBuilder("0").append(str3).toString();
		setTextOnUi(new StringBuilder(String.valueOf(str1)).append("-")
				.append(str2).append("-").append(str3).toString());
	}

	@Override
	public void applyView(View paramView) {

	}

	@Override
	public CssStyle getStyle() {
		return this.style;
	}

	@Override
	public void setStyle(CssStyle paramCssStyle) {
		this.style = paramCssStyle;
	}

	@Override
	public void setTitle2(String paramString) {
		this.label = paramString;
	}

	@Override
	public void setHandler(BallContainerLayout callback) {
		this.callback = callback;
	}

	@Override
	public BallContainerLayout getAction() {
		return callback;
	}

	@Override
	public void setEnabled2(boolean paramBoolean) {
		this.active = paramBoolean;
	}

	@Override
	public void setEncryptMode(String mode) {
		this.encryptType = mode;
	}

	@Override
	public void reset() {
		// A style color of 0 counts as unset and leaves the drawn color opaque black (-16777216).
		if ((this.style != null) && (this.style.color != 0)) {
			setTextColor(this.style.color);
			this.textColor = this.style.color;
		} else {
			this.textColor = -16777216;
		}
		if ((this.style != null) && (this.style.fontSize > 0)) {
			setTextSize(this.style.fontSize);
			this.paint.setTextSize(this.style.fontSize);
		}
		if ((this.style != null) && (this.style.backgroundColor != 0)) {
			setBackgroundColor(this.style.backgroundColor);
			this.backgroundColor = this.style.backgroundColor;
		}
		BaseView.setTextStyle(
				this.paint,
				this.style != null ? this.style.fontWeight
						: null);
		// The width is the measured text unless the style gives a positive width; the height
		// likewise falls back to the paint's text height.
		this.textWidth = (int) this.paint.measureText(getRawText());
		if ((this.style != null) && (this.style.width > 0)) {
			setWidth(this.style.width);
			this.textWidth = this.style.width;
		}
		this.textHeight = (int) AppUtils.getTextHeight(this.paint);
		if ((this.style != null) && (this.style.height > 0)) {
			setHeight(this.style.height);
			this.textHeight = this.style.height;
		}
		// Builds new LinearLayout params on each call from the width and height worked out above.
		setLayoutParams(new LinearLayout.LayoutParams(this.textWidth, this.textHeight));
	}

	/**
	 * Can be called off the UI thread, since the text change is posted through the context's
	 * runOnUiThread; the context must be a BaseView.
	 */
	public void setTextOnUi(String paramString) {
		BaseView baseView = (BaseView) getContext();
		baseView.runOnUiThread(new SetTextRunnable(this, paramString));
	}

	// 去掉最后一个字符后的文本
	final String getParsedText() {
		if (this.parser == null)
			return null;
		String str = this.parser.getText2();
		return str.substring(0, str.length() - 1);
	}

	protected final void onDraw(Canvas paramCanvas) {
		// The background is filled only when reset stored a nonzero style background. The text
		// baseline is half the view height plus a quarter of the text height.
		if (this.backgroundColor != 0) {
			this.paint.setColor(this.backgroundColor);
			this.paint.setStyle(Paint.Style.FILL);
			paramCanvas.drawRect(0.0F, 0.0F, this.textWidth, this.textHeight,
					this.paint);
		}
		this.paint.setColor(this.textColor);
		float f = (float) ((this.textHeight >> 1) + 0.25D * AppUtils
				.getTextHeight(this.paint));
		BaseView.setTextStyle(this.paint, this.style != null ? this.style.fontWeight: null);
		paramCanvas.drawText(getRawText(), 0.0F, f, this.paint);
	}
	
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean flag = false;
		switch (paramInt) {
		case KeyEvent.KEYCODE_DPAD_CENTER: {
			// Stores dataValue on the host before asking it to show the dialog with this field's
			// text, key and source; other keys go to TextView.
			host.currentTag = dataValue;
			host.showTipDialog(getText2(), this, dataKey, dataSource);
			flag = true;
			break;
		}
		default: {
			flag = super.onKeyDown(paramInt, paramKeyEvent);
			break;
		}
		}
		return flag;
	}
}

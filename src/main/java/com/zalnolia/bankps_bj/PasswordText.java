/*
 * Provides a password field that uses its own KeyboardPopup in place of the system soft keyboard.
 * initKeyboard runs in both constructors: it picks a random character offset and builds a numeric
 * or letter popup from inputType. Focus and touch hide the system keyboard and show the popup at
 * the bottom of the screen, and the back key dismisses it. The popup records pressed keys in
 * typedKeys and their labels, and getText2 rebuilds the value from them instead of from the
 * EditText's text, shifting each character by offset when flagText holds the marker. reset sizes
 * the view from its CssStyle, or from the measured text if the style gives none.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

/**
 * 密码键盘控件的UI类
 */
public class PasswordText extends EditText implements StyledView {
	private Context context;
	private int inputType;
	private boolean enabled;
	public boolean keyboardEnabled;
	protected CssStyle viewInfo;
	String value;
	String flagText;
	private InputMethodManager inputMethodManager;
	private int measuredWidth;
	private int measuredHeight;
	// 将用户输入的密码字符偏移为乱码
	public int offset;
	public KeyboardPopup keyboardPopup;
	public int keyboardStyle;
	public int inputStyle;
	String encryptType;

	public PasswordText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initKeyboard();
	}

	public PasswordText(Context context, boolean keyboardEnabled,
			int keyboardStyle, int inputStyle, int inputType) {
		super(context);
		this.context = context;
		this.keyboardEnabled = keyboardEnabled;
		this.keyboardStyle = keyboardStyle;
		this.inputStyle = inputStyle;
		this.inputType = inputType;
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0); // 强制隐藏键盘
		initKeyboard();
	}

	private void initKeyboard() {
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		Random random = new Random();
		int lastDigit = random.nextInt(9);
		// The offset adds the last digit of the hour, the last digit of the minute, and a random
		// value from 0 to 8. For example, at 14:37 with a random 5 it is 4 + 7 + 5 = 16.
		int start = hour % 10 + minute % 10 + lastDigit;
		while (start > 27) {
			hour = now.get(Calendar.HOUR_OF_DAY);
			minute = now.get(Calendar.MINUTE);
			lastDigit = random.nextInt(9);
			start = hour % 10 + minute % 10 + lastDigit;
		}
		offset = start;

		setSingleLine(true);
		// 根据输入类型选择数字键盘或字母键盘
		if (inputType == 3 || inputType == 2) {
			keyboardPopup = new KeyboardPopup(context, "num", this,
					keyboardStyle);
		} else {
			keyboardPopup = new KeyboardPopup(context, "abc", this,
					keyboardStyle);
		}
		// The popup does not take focus, so the EditText keeps it. Touches outside the popup are
		// passed through.
		keyboardPopup.setOutsideTouchable(true);
		keyboardPopup.setTouchable(true);
		keyboardPopup.setFocusable(false);
		// 重写使PopupWindow外边可点击，要在showWindow前面加这句话
		keyboardPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	// 从被点击的按钮中获得值,组装成字符串(获取密码键盘输入控件的编辑域值)
	@Override
	public final String getText2() {
		StringBuffer buf = new StringBuffer();
		ArrayList<KeyboardButton> buttonTexts = keyboardPopup.typedKeys;
		Map<KeyboardButton, String> labels = keyboardPopup.labels;
		String temp;
		// The marker path builds a header of two char 127 values and then the offset itself as a
		// char. After that it adds the first character of each label minus the offset; with offset
		// 16, key "5" (53) becomes char 37. The other path appends each full label unchanged.
		if (flagText != null && flagText.contains("00000000")) {
			buf = new StringBuffer();
			// 根据偏移量对输入的字符做偏移
			AppUtils.logLongText("attrName_的buf:" + buf.length());
			buf.append((char) 127).append((char) 127);
			AppUtils.logLongText("偏移量为:" + offset);
			AppUtils.logLongText("偏移字符：" + (char) offset);
			buf.append((char) offset);
			for (KeyboardButton button : buttonTexts) {
				char textAfterMapping = (char) (labels.get(button).charAt(0) - offset);
				buf.append(textAfterMapping);
			}
		} else {
			for (KeyboardButton button : buttonTexts) {
				buf.append(labels.get(button));
			}
		}
		temp = buf.toString();
		AppUtils.logLongText("最后的的temp长度:" + temp.length());
		return temp;
	}

	@Override
	public final void applyView(View view) {
	}

	@Override
	public final void setStyle(CssStyle style) {
		this.viewInfo = style;
	}

	@Override
	public final void setHandler(BallContainerLayout layout) {
	}

	@Override
	public final void setTitle2(String title) {
		this.value = title;
	}

	@Override
	public final void setEnabled2(boolean enabled) {
	}

	@Override
	public final void reset() {
		// A missing style, or a style size of zero or less, falls back to a size taken from the
		// text.
		int width = viewInfo != null ? viewInfo.width : 0;
		int height = viewInfo != null ? viewInfo.height : 0;
		if (viewInfo == null || viewInfo.height <= 0) {
			// The minimum height is two lines of text plus 5; a text size of 20 gives 45.
			height = (int) Math.max(height, getTextSize() * 2 + 5);
		}
		if (viewInfo == null || viewInfo.width <= 0) {
			TextPaint tp;
			try {
				tp = getPaint();
			} catch (Exception e) {
				tp = new TextPaint();
			}
			tp.setTextSize(getTextSize());
			BaseView.setTextStyle(tp, viewInfo != null ? viewInfo.fontWeight
					: null);
			// The width is measured on the getText2 result, which includes the header characters
			// in the marker path, plus 50 pixels of padding.
			int tmp = (int) tp.measureText(((String) getText2()));
			width = Math.max(width, tmp + 50);
		}
		measuredWidth = width;
		measuredHeight = height;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		layoutParams.topMargin = 3;
		setLayoutParams(layoutParams);
	}

	@Override
	public final int getWidth2() {
		return measuredWidth;
	}

	@Override
	public final int getHeight2() {
		return measuredHeight;
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final CssStyle getStyle() {
		return viewInfo;
	}

	@Override
	public int getInputType() {
		return inputType;
	}

	@Override
	public final BallContainerLayout getAction() {
		return null;
	}

	public final String getHintText() {
		// A null hint gives an empty string.
		String hintText = (this.getHint() == null) ? "" : this.getHint()
				.toString();
		return hintText == null ? "" : hintText == "" ? "" : hintText;
	}

	public final boolean isReady() {
		return enabled;
	}

	@Override
	public final void setEncryptMode(String mode) {
		encryptType = mode;
	}

	// 提交后清空已输入的密码
	final void clearInput(View view) {
		// Both the popup's key list and its buffer are cleared, so getText2 returns an empty
		// string afterwards.
		keyboardPopup.typedKeys.clear();
		keyboardPopup.inputBuffer.setLength(0);
		((EditText) view).setText("");
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Gaining focus hides the system keyboard and opens the popup; losing focus changes
		// nothing here.
		if (focused) {
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			keyboardPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the popup, but the event still goes to super, so the default back handling
		// also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardPopup.isShowing()) {
				keyboardPopup.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		// On API 15 and above, setShowSoftInputOnFocus(false) is called through reflection so the
		// system keyboard stays closed. If the lookup or the call fails, the stack trace is
		// printed and the popup is still shown. Older versions set TYPE_NULL instead.
		if (Build.VERSION.SDK_INT >= 15) {
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = PasswordText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(false);
				setShowSoftInputOnFocus.invoke(this, false);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			setInputType(InputType.TYPE_NULL);
		}
		keyboardPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
		return super.onTouchEvent(event);
	}
}

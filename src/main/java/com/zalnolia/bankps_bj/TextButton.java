/*
 * Button view that draws its own background and centred label, and runs an action on click or
 * D-pad center. reset must run before drawing: it resolves the style's background image, builds
 * scaled bitmap slices, shared icon-mode backgrounds or generated drawable layers, fixes width and
 * height, and wraps the button in a margin container that getView returns. onDraw renders icon
 * mode (background, named icon, text) or calls drawButton, picking images from the pressed,
 * touched, focused and enabled flags that the key and touch handlers set. handleAction dispatches
 * share, relogin, listener or action-bar handling behind a three-second click lock that
 * ClickResetTask clears.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

public final class TextButton extends TextView implements StyledView {	
	/**
	 * Indices into the array returned by splitBitmaps.
	 */
	public static int STATE_NORMAL = 0;
	public static int STATE_DISABLED = 1;
	public static int STATE_PRESSED = 2;
	
	private int height;
	private int width;
	private int textColor;
	int touchDownX;
	int touchDownY;
	private Bitmap focusedBitmap;
	private Bitmap normalBitmap;
	private Bitmap disabledBitmap;
	private LinearLayout container;
	private Drawable[] normalDrawables;
	private Drawable[] pressedDrawables;
	private Drawable[] disabledDrawables;
	/**
	 * True while a touch or D-pad press is held; selects the pressed images.
	 */
	private boolean pressed;
	private boolean shown;
	private BallContainerLayout eventHandler;
	private final int padding = 8;
	private boolean iconMode;
	/**
	 * Static, so all icon-mode buttons share one loaded pair; applyView on any icon-mode button
	 * releases it, and the next reset or draw reloads it.
	 */
	static Bitmap bgBitmap;
	static Bitmap pressedBgBitmap;
	/**
	 * Static theme passed to DrawableFactory; each create call overwrites it for every button.
	 */
	private static int theme;
	protected CssStyle style;
	protected String title;
	protected String subtitle;
	public CssStyle secondaryStyle;
	protected TextPaint textPaint;
	/**
	 * Offsets added to the label position in drawButton.
	 */
	int offsetX;
	int offsetY;
	String label;
	Bitmap background;
	Bitmap iconBitmap;
	Bitmap pressedIconBitmap;
	Bitmap currentBitmap;
	String iconName;
	boolean selected = false;
	boolean touched = false;
	int pressedTextColor;
	boolean ready = false;
	String caption;
	String extraText;
	String footer;
	String summary;
	String keyword;
	String imageSource;
	String action;
	String shareContent = "";
	protected BaseView host;
	/**
	 * Set by handleAction and cleared by ClickResetTask three seconds later; calls to handleAction
	 * in between are ignored.
	 */
	boolean clickLocked = false;
	ViewFilter clickListener;
	boolean singleImage;
	/**
	 * Label width measured in reset and used to centre the text.
	 */
	int textWidth;
	// Attributes of the input tag: the parameter name, the link, the page a button opens, the map
	// position of a submit button, "nocancel", and how the submitted value is encrypted.
	String name;
	String href;
	String accessory;
	String latitude;
	String longitude;
	boolean noCancel;
	String encryptType;
	/**
	 * Focusable both by keys and in touch mode; handleAction returns early for a button that is
	 * not focusable.
	 */
	private TextButton(final Context context, final boolean iconMode) {
		super(context);
		this.iconMode = iconMode;
		host = (BaseView) context;
		textPaint = new TextPaint();
		textPaint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeLarge));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setTextColor(Color.BLACK);
	}
	public static TextButton create(final Context context, final String text, final int theme, final boolean iconMode) {
		final TextButton me = new TextButton(context, iconMode);
		me.setText(text);
		TextButton.theme = theme;
		return me;
	}
	/**
	 * Bitmap images are used when reset produced them (focusedBitmap set); otherwise the generated
	 * drawable layers are drawn in array order.
	 */
	private void drawButton(final Canvas canvas) {
		if(focusedBitmap != null) {
			Bitmap toDraw;
			if(pressed) {
				toDraw = disabledBitmap;
			} 
			else if(!isEnabled()) {
				toDraw = disabledBitmap;
			}
			else if (isFocused() || touched) {
				toDraw = focusedBitmap;
			} 
			else {
				toDraw = normalBitmap;
			}
			try {
				canvas.drawBitmap(toDraw, 0, 0, textPaint);
			} catch (final Exception e) {
				AppUtils.noOp();
			}
		} 
		else 
		{
			Drawable[] toDraw;
			if(pressed) {
				toDraw = pressedDrawables;
			} 
			else if(isFocused() || touched) {
				toDraw = disabledDrawables;
			} 
			else if(!isEnabled()) {
				toDraw = disabledDrawables;
			} 
			else {
				toDraw = normalDrawables;
			}
			try {
				for (final Drawable drawable : toDraw) {
					drawable.draw(canvas);
				}
			} catch (final Exception e) {
				AppUtils.noOp();
			}
		}
		// The baseline is offsetY + height/2 + a quarter of the text size, e.g. height 48 and size
		// 24 give 30. The label is centred by (width - textWidth)/2, e.g. 300 and 120 give 90.
		float baseline  = offsetY + (height >> 1); 
		baseline = baseline + textPaint.getTextSize() * 0.5f / 2;
		BaseView.setTextStyle(textPaint, style == null ? null : style.fontWeight);
		canvas.drawText((String) getText(), offsetX+ ((width - textWidth) >> 1), baseline, textPaint);
	}
	/**
	 * Cuts a strip into three equal frames: left is pressed, middle normal, right disabled; e.g. a
	 * 300 px strip gives frames at x 0, 100 and 200. Returns null when the resource does not load,
	 * and recycles the source once the slices exist.
	 */
	public static Bitmap[] splitBitmaps(final Context context, final int resId) {
		final Bitmap bitmaps[] = new Bitmap[3];
		final Bitmap resource = ImageHelper.loadBitmap(context.getResources(), resId);
		if(resource == null) {
			return null;
		}
		final int width = resource.getWidth() / 3;
		final int height = resource.getHeight();
		bitmaps[STATE_NORMAL] = Bitmap.createBitmap(resource, width, 0, width, height);
		bitmaps[STATE_DISABLED] = Bitmap.createBitmap(resource, width * 2, 0, width, height);
		bitmaps[STATE_PRESSED] = Bitmap.createBitmap(resource, 0, 0, width, height);
		if(resource != null && !resource.isRecycled())
			resource.recycle();
		return bitmaps;
	}
	@Override
	public final String getText2() {
		return (String) super.getText();
	}

	public static void prepareResources() {
	}

	/**
	 * Recycles the bitmaps this button holds; in icon mode that includes the shared static
	 * backgrounds, which the next reset or onDraw reloads.
	 */
	@Override
	public final void applyView(final View view) {
		if(iconMode) {
			if((bgBitmap != null && !bgBitmap.isRecycled()) || (pressedBgBitmap != null && !pressedBgBitmap.isRecycled())) {
				bgBitmap.recycle();
				bgBitmap = null;
				pressedBgBitmap.recycle();
				pressedBgBitmap = null;
			}
			if(background != null && !background.isRecycled()) {
				background.recycle();
			}
			background = null;
		}
		if(focusedBitmap != null && !focusedBitmap.isRecycled()) {
			focusedBitmap.recycle();
			focusedBitmap = null;
		}
		if(normalBitmap != null && !normalBitmap.isRecycled()) {
			normalBitmap.recycle();
			normalBitmap = null;
		}
		if(disabledBitmap != null && !disabledBitmap.isRecycled()) {
			disabledBitmap.recycle();
			disabledBitmap = null;
		}
		if(iconBitmap != null && !iconBitmap.isRecycled() && pressedIconBitmap != null && !pressedIconBitmap.isRecycled()) {
			iconBitmap.recycle();
			iconBitmap = null;
			pressedIconBitmap.recycle();
			pressedIconBitmap = null;
		}
		if(currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
	}

	public static void releaseResources() {
	}

	final void handleAction(final BaseView parent) {
		if(!isFocusable() || getVisibility() != View.VISIBLE) {
			return;
		}
		// The lock is taken before dispatch, so it holds even if the action throws.
		if(clickLocked) {
			return;
		}
		clickLocked = true;
		new Timer().schedule(new ClickResetTask(this), 3000);
		try {
			// "share" matches in any case and opens ShareActivity with shareContent under the key
			// "content"; "ewp_relogin" must match exactly.
			if("share".equalsIgnoreCase(action)) {
				final Intent intent = new Intent(host, ShareActivity.class);
				final Bundle bundle = new Bundle();
				bundle.putString("content", shareContent);
				intent.putExtras(bundle);
				host.startActivity(intent);
			} else if ("ewp_relogin".equals(action)) {
				// The stored account, credential and login result are cleared before the relogin
				// task runs at once on the task queue.
				LoginInfo.account = null;
				LoginInfo.credential = null;
				BaseView.appState.session.loginResult = null;
				BaseView.appState.taskQueue.runNow(
						AppConfig.rootView,
						new ReloginCallback(this));
			} else if (clickListener != null) {
				clickListener.accept(this, (BaseView) getContext());
			} else if (parent.actionBar != null) {
				parent.actionBar.accept(this, (BaseView) getContext());
			}
		} catch (Exception e) {
			AppUtils.logLongText("ex:"+e.toString());
			AppUtils.noOp();
		}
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
		this.label = title;
	}
	@Override
	public final void setEnabled2(final boolean enabled) {
		shown = enabled;
	}
	@Override
	public final void setEncryptMode(final String mode) {
		encryptType = mode;
	}
	/**
	 * Only backgroundImage values prefixed "local:" map to a drawable, by case-insensitive name
	 * prefix; e.g. "local:AddButton.png" gives addbutton. Returns -1 otherwise. The addbutton
	 * match also sets singleImage on each call.
	 */
	private int resolveIconResource() {
		int icon = -1;
		if (style != null && style.backgroundImage != null) {
			if (style.backgroundImage.startsWith("local:")) {
				final String name = style.backgroundImage.substring("local:".length());
				if (name.toLowerCase().startsWith("bluebutton.png")) {
					icon = R.drawable.bluebutton;
				} else if (name.toLowerCase().startsWith("bluembutton.png")) {
					icon = R.drawable.bluembutton;
				} else if (name.toLowerCase().startsWith("addbutton.png")) {
					icon = R.drawable.addbutton;
					singleImage = true;
				}
			}
		}
		return icon;
	}
	@Override
	public final void reset() {
		// Width defaults to the screen width when unset, and a positive style width replaces it.
		if(width <= 0) {
			width = AppUtils.screenWidth;
		}
		if(style != null && style.width > 0) {
			width = style.width;
			// Below scale factor 1 the style width becomes width / scaleFactor * 0.75, e.g. 200 at
			// 0.5 gives 300.
			if(AppUtils.scaleFactor < 1.0f) {
				width = (int) (style.width / AppUtils.scaleFactor * 0.75f);
			}
		}
		if(style != null && style.fontSize > 0) {
				textPaint.setTextSize(style.fontSize);
		}
		textPaint.setAntiAlias(true);	
		// Measured after the font size is applied, so drawButton centres the label with the size
		// it draws in.
		textWidth = (int) textPaint.measureText((String)getText());
		if(style != null && style.color != 0) {
			textColor = style.color;
		}
		// A text color of 0 means none was styled, so the TextView's current color is used.
		textPaint.setColor(textColor == 0 ? getCurrentTextColor() : textColor);
		int resource = resolveIconResource();
		final Bitmap bitmaps[] = splitBitmaps(host, resource);
		// A failed load sends reset to the generated-drawables branch.
		if(bitmaps == null) {
			resource = -1;
		}
		// Loaded once for all icon-mode buttons and scaled to the screen width, with a height of
		// 0.159375 times that width; e.g. a 480 px screen gives 480 by 76.
		if (iconMode && (bgBitmap == null || pressedBgBitmap == null)) {
			bgBitmap = AppUtils.loadResBitmapAlt(getResources(),
			R.drawable.btn_public_blue_big);
			bgBitmap = AppUtils.scaleBitmap(bgBitmap, AppUtils.screenWidth,
			(int)(0.159375f * AppUtils.screenWidth), 0);
			pressedBgBitmap = AppUtils.loadResBitmapAlt(getResources(),
			R.drawable.btn_public_blue_big_s);
			pressedBgBitmap = AppUtils.scaleBitmap(pressedBgBitmap, AppUtils.screenWidth,
			(int)(0.159375f * AppUtils.screenWidth), 0);
		}
		// Icon mode takes its size from the shared background.
		if(iconMode) {
			width = bgBitmap.getWidth();
			height = bgBitmap.getHeight();
		} else if(resource >= 0) {
			if(!singleImage) {
				// Each slice is stretched by mirrorBitmap to the button width, then scaled to a
				// height of screenHeight * ratio / 480; e.g. ratio 42 on an 800 px screen gives
				// 70.
				final int w = width;
				final Bitmap bitmap = bitmaps[STATE_PRESSED];
				final Bitmap bitmap1 = bitmaps[STATE_NORMAL];
				final Bitmap bitmap2 = bitmaps[STATE_DISABLED];
				try {
					focusedBitmap = BaseView.mirrorBitmap(bitmap, w);
					normalBitmap = BaseView.mirrorBitmap(bitmap1, w);
					disabledBitmap = BaseView.mirrorBitmap(bitmap2, w);
					final int icon = resolveIconResource();
					if (icon >= 0) {
						int ratio;
						switch (icon) {
						case R.drawable.bluebutton:
							ratio = 42;
							break;
						case R.drawable.bluembutton:
							ratio = 44;
							break;
						case R.drawable.addbutton:
							ratio = 32;
							break;
						default:
							ratio = 0;
						}
						focusedBitmap = AppUtils.scaleBitmap(focusedBitmap,
								focusedBitmap.getWidth(), (int) (AppUtils.screenHeight * (ratio / 480f)), 0);
						
						normalBitmap = AppUtils.scaleBitmap(normalBitmap,
								normalBitmap.getWidth(), (int) (AppUtils.screenHeight * (ratio / 480f)), 0);
						
						disabledBitmap = AppUtils.scaleBitmap(disabledBitmap,
								disabledBitmap.getWidth(), (int) (AppUtils.screenHeight * (ratio / 480f)), 0);
					}
				} catch (final Exception e) {
					AppUtils.noOp();
				}
				// The source slices are recycled once the stretched copies exist.
				for (int i = 0, length = bitmaps.length; i < length; i++) {
					if(bitmaps[i] != null && !bitmaps[i].isRecycled()) {
						bitmaps[i].recycle();
					}
					bitmaps[i] = null;
				}
				height = focusedBitmap.getHeight();
			} else {
				// Single-image buttons use the slices as they are and take both dimensions from
				// the pressed slice.
				disabledBitmap = bitmaps[STATE_DISABLED];
				focusedBitmap = bitmaps[STATE_PRESSED];
				normalBitmap = bitmaps[STATE_NORMAL];
				
				height = focusedBitmap.getHeight();
				width = focusedBitmap.getWidth();
			}
		} else {
			// The normal fill is the style background color if set; the pressed fill is the
			// secondary style's background, or black; the disabled fill is red; the border is
			// transparent unless styled.
			int inner = 0xFF346FBC;
			if(style != null && style.backgroundColor != 0) {
				inner = style.backgroundColor;
			}
			int normal = Color.BLACK;
			if(secondaryStyle != null && secondaryStyle.backgroundColor != 0) {
				normal = secondaryStyle.backgroundColor;
			}
			int outer = 0x00000000;
			if(style != null && style.borderColor != 0) {
				outer = style.borderColor;
			}
			// Height becomes twice the text size, e.g. 24 gives 48; the assignment inside the Rect
			// sets the field.
			final Rect frame = new Rect(0, 0, width, height = ((int)textPaint.getTextSize() * 2));
			normalDrawables = DrawableFactory.createDrawables(theme, frame, inner, outer, false);
			pressedDrawables = DrawableFactory.createDrawables(theme, frame, normal, outer, true);
			disabledDrawables = DrawableFactory.createDrawables(theme, frame, Color.RED, outer, false);
		}
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		// A previous wrapper has its other children removed before a new margin container is built
		// around this view.
		if(container != null) {
			BaseView.removeChildrenExcept(container, this);
		}
		container = BaseView.wrapWithMargins(host, params, style, this);
		setLayoutParams(params);
	}
	@Override
	public final int getWidth2() {
		return width;
	}
	@Override
	public final int getHeight2() {
		return height;
	}
	/**
	 * Returns the margin wrapper once reset has made one, so callers add the wrapper rather than
	 * the bare button.
	 */
	@Override
	public final View getView() {
		return container != null ? container : this;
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
	@Override
	protected final void onDraw(Canvas canvas) {

		if (iconMode) {
			String name = getText().toString();
			Paint p = getPaint();
			int x = AppUtils.scaleDimension(55);
			p.setColor(Color.BLACK);
			p.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeMedium));
			// The backgrounds are reloaded here if applyView released them after reset.
			if (bgBitmap == null || pressedBgBitmap == null) {
				bgBitmap = AppUtils.loadResBitmapAlt(getResources(),
						R.drawable.btn_public_blue_big);
				bgBitmap = AppUtils.scaleBitmap(bgBitmap, AppUtils.screenWidth,
						(int) (0.159375f * AppUtils.screenWidth), 0);
				pressedBgBitmap = AppUtils.loadResBitmapAlt(getResources(),
						R.drawable.btn_public_blue_big_s);
				pressedBgBitmap = AppUtils.scaleBitmap(pressedBgBitmap, AppUtils.screenWidth,
						(int) (0.159375f * AppUtils.screenWidth), 0);
			}
			// Pressing swaps to the pressed background and the icon name with an "_s" suffix, and
			// releasing strips the suffix from its last occurrence. Each icon is loaded once and
			// scaled to a square of 7.5% of the screen width, e.g. 36 px on a 480 px screen.
			if (pressed) {
				background = pressedBgBitmap;
				if (iconName != null && !iconName.contains("_s")) {
					iconName = iconName + "_s";
				}
				if (pressedIconBitmap == null) {
					pressedIconBitmap = AppUtils.loadDrawableByName(iconName,
							host);
					if (pressedIconBitmap != null) {
						pressedIconBitmap = AppUtils.scaleBitmap(
								pressedIconBitmap,
								(int) (0.075f * AppUtils.screenWidth),
								(int) (0.075f * AppUtils.screenWidth), 0);
					}
				}
				currentBitmap = pressedIconBitmap;
			} else {
				background = bgBitmap;
				if (iconName != null && iconName.contains("_s")) {
					iconName = iconName.substring(0, iconName.lastIndexOf("_s"));
				}
				if (iconBitmap == null) {
					iconBitmap = AppUtils.loadDrawableByName(iconName, host);
					if (iconBitmap != null) {
						iconBitmap = AppUtils.scaleBitmap(iconBitmap,
								(int) (0.075f * AppUtils.screenWidth),
								(int) (0.075f * AppUtils.screenWidth), 0);
					}
				}
				currentBitmap = iconBitmap;
			}
			if (currentBitmap == null) {
				currentBitmap = AppUtils.loadDrawableByName(iconName, host);
			}
			try {
				if(background != null) {
					canvas.drawBitmap(background, 0, 0, getPaint());
					// The icon is drawn 25 scaled px from the left and centred vertically, e.g.
					// (76 - 36) / 2 = 20.
					if (iconName != null && !iconName.trim().equals("")) {
						canvas.drawBitmap(currentBitmap,
								AppUtils.scaleDimension(25),
								(background.getHeight() - currentBitmap
										.getHeight()) >> 1, getPaint());
					}
				}
				
			} catch (Exception e) {
				AppUtils.noOp();
			}
			// The label sits at 55 scaled px, with its baseline a quarter text height below the
			// background's middle.
			canvas.drawText(name, x, (float) ((background.getHeight() >> 1) + AppUtils.getTextHeight(p) * 0.25), p);
		} else {
			drawButton(canvas);
		}
	}
	/**
	 * D-pad center marks the button pressed and focuses it; the action runs on release in onKeyUp.
	 */
	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			pressed = true;
			requestFocus();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	/**
	 * On D-pad center release, the pressed text color (if set) is applied, then handleAction runs
	 * with the host view.
	 */
	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			pressed = false;
			if(pressedTextColor != 0)
				setTextColor(pressedTextColor);
			handleAction(host);
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// A disabled button consumes every event without acting.
		if(!isEnabled()) {
			return true;
		}
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();
			pressed = true;
			touched = true;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			host.isActive = true;
			pressed = false;
			invalidate();
			touched = false;
			if(pressedTextColor != 0)
				setTextColor(pressedTextColor);
			final int toleranceX = (int) event.getX();
			final int toleranceY = (int) event.getY();
			// A release more than 8 scaled px from the touch-down point on either axis counts as a
			// drag: no action runs and the event is not consumed.
			if(Math.abs(toleranceX - touchDownX) > AppUtils.scaleDimension(8) || Math.abs(toleranceY - touchDownY) > AppUtils.scaleDimension(8)) {
				return false;
			}
			// Icon-mode buttons record their index in the host's main container as lastCode.
			if(iconMode) {
				host.lastCode = host.mainContainer.indexOfView(this);
			}	
			// Two icon names skip handleAction and its click lock: one opens LPWebView from the
			// root view, and the other does nothing on release.
			if(iconName != null) {
				if(iconName.equalsIgnoreCase("yqlj_s")||iconName.equalsIgnoreCase("yqlj")) {
					final Intent intent = new Intent(AppConfig.rootView, LPWebView.class);
					AppConfig.rootView.startActivity(intent); 
					invalidate();
					break;
				}
				else if(iconName.equalsIgnoreCase("ycdzh")||iconName.equalsIgnoreCase("ycdzh_s")){
					invalidate();
					break;
				}
			}
			handleAction(host);
			invalidate();
			break;
		// Moving keeps the pressed look; any other action, such as cancel, clears it and passes
		// the event to the platform handler.
		case MotionEvent.ACTION_MOVE:
			pressed = true;
			invalidate();
			break;
		default:
			pressed = false;
			invalidate();
			return super.onTouchEvent(event);
		}
		return true;
	}
	
}

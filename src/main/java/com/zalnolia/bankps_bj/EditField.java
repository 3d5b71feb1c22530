/*
 * Form input field built on EditText that sizes itself from an optional CssStyle and adapts its
 * key handling to a numeric input type code. Password fields take their input through a
 * PasswordKeyboard popup rather than the system keyboard. A touch shows that popup at the bottom
 * of the window and, while EditField.heightReady is 0, starts a PopupHeightPoller thread that
 * measures the popup and asks it, through PopupHandler, to adjust. Static fields are shared by
 * every instance and carry this popup state between fields. An optional trailing icon opens the
 * contact picker when tapped.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.method.DateKeyListener;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class EditField extends EditText implements StyledView
{    
    /**
     * Plain multi-line field: five lines, medium font, a fixed width and at most 1024 characters;
     * the context must be a BaseView or the cast fails.
     */
    public EditField(final Context context, final int width) {
        super(context);
        this.padding = 8;
        this.handler = new PopupHandler(this);
        this.pollTask = new PopupHeightPoller(this);
        this.host = (BaseView)context;
        this.setTextSize(AppConfig.fontSizeMedium);
        this.setLines(5);
        this.setWidth(width);
        this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1024) });
        this.setFocusable(true);
    }
    
    /**
     * Configured field: maxLength becomes a hard length filter, and inputType picks a key listener
     * unless inputTypeName is password, compared without case; inputTypeName must not be null.
     */
    public EditField(final Context host, final String text, final String hint, final boolean isRequired, final int maxLength, final int maxLines, final int inputType, final String inputTypeName) {
        super(host);
        this.handler = new PopupHandler(this);
        this.pollTask = new PopupHeightPoller(this);
        this.showIcon = false;
        this.showIconBitmap = null;
        this.padding = 8;
        this.host = (BaseView)host;
        this.setText(text);
        this.inputTypeName = inputTypeName;
        this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        this.maxLines = maxLines;
        this.maxLength = maxLength;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.inputTypeFlags = inputType;
        this.inputMethodManager = (InputMethodManager)this.host.getSystemService("input_method");
        if (hint != null) {
            this.setHint(hint);
        }
        if (inputTypeName.equalsIgnoreCase("password")) {
            // Password fields hide the system soft keyboard; getText2 takes their text from the
            // popup's inputText instead.
            this.inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
            final LinearLayout linearLayout = (LinearLayout)this.getParent();
            if (this.popup != null) {
                this.popup.attachAnchor(linearLayout);
            }
        }
        else {
            // Codes 2 and 3 allow unsigned digits with a decimal point, 4 allows date characters
            // and 5 dialer characters; any other code keeps the default listener.
            switch (inputType) {
                case 2: {
                    this.setKeyListener(new DigitsKeyListener(false, true));
                    break;
                }
                case 3: {
                    this.setKeyListener(new DigitsKeyListener(false, true));
                    break;
                }
                case 4: {
                    this.setKeyListener(new DateKeyListener());
                    break;
                }
                case 5: {
                    this.setKeyListener(new DialerKeyListener());
                    break;
                }
            }
        }
        this.isRequired = isRequired;
        this.setOnFocusChangeListener(new FocusDismissListener(this));
    }
    
    @Override
    public final String getText2() {
        // For password fields the popup's inputText is returned, because findFocus masks the
        // visible text; other fields return their own text.
        return (this.inputTypeName != null && this.inputTypeName.equalsIgnoreCase("password")) ? this.popup.inputText : super.getText().toString();
    }
    
    @Override
    public final void applyView(final View view) {
        // Drops the popup's stored password text and recycles both icon bitmaps; reset reloads
        // showIconBitmap when the icon is enabled.
        if (this.popup != null) {
            this.popup.inputText = null;
        }
        if (this.iconBitmap != null && !this.iconBitmap.isRecycled()) {
            this.iconBitmap.recycle();
            this.iconBitmap = null;
        }
        if (this.showIconBitmap != null && !this.showIconBitmap.isRecycled()) {
            this.showIconBitmap.recycle();
            this.showIconBitmap = null;
        }
    }
    
    @Override
    public final void setStyle(final CssStyle layoutInfo) {
        this.layoutInfo = layoutInfo;
    }
    
    @Override
    public final void setHandler(final BallContainerLayout ballContainerLayout) {
    }
    
    @Override
    public final void setTitle2(final String text) {
        // Clears the shared keyboard flag and keeps the text in placeholder; the hint is left
        // unchanged.
        PasswordKeyboard.enabledFlag = false;
        this.placeholder = text;
    }
    
    @Override
    public final void setEnabled2(final boolean b) {
    }
    
    @Override
    public final void setEncryptMode(final String mode) {
        this.encryptType = mode;
    }
    
    @Override
    public final void reset() {
        // layoutInfo.height is used as the field height, not as a font size; a zero or negative
        // width or height means the value is measured instead.
        int width = (this.layoutInfo != null) ? this.layoutInfo.width : 0;
        int textSize = (this.layoutInfo != null) ? this.layoutInfo.height : 0;
        if (this.layoutInfo == null || this.layoutInfo.height <= 0) {
            // The fallback height is twice the text size plus 5, so a 20 px font gives max(0, 45)
            // = 45.
            textSize = (int)Math.max(textSize, this.getTextSize() * 2.0f + 5.0f);
        }
        if (this.layoutInfo == null || this.layoutInfo.width <= 0) {
            TextPaint paint = null;
            try {
                paint = this.getPaint();
            }
            catch (Exception ex) {
                paint = new TextPaint();
            }
            paint.setTextSize(this.getTextSize());
            BaseView.setTextStyle(paint, (this.layoutInfo != null) ? this.layoutInfo.fontWeight : null);
            // The fallback width is the measured text plus 50 px of room, so text measuring 120 px
            // gives 170.
            width = Math.max(width, (int)paint.measureText(this.getText2()) + 50);
        }
        // On screens scaled below 1, a styled width is enlarged: width 300 at scaleFactor 0.5
        // becomes 300 / 0.5 * 0.75 = 450.
        if (AppUtils.scaleFactor < 1.0f && this.layoutInfo != null && this.layoutInfo.width > 0) {
            width = (int)(this.layoutInfo.width / AppUtils.scaleFactor * 0.75f);
        }
        // The computed size is kept for getWidth2, getHeight2, onDraw and the icon hit test in
        // onTouchEvent.
        this.width = width;
        this.height = textSize;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, textSize);
        layoutParams.topMargin = 3;
        this.setLayoutParams(layoutParams);
        if (this.showIcon) {
            // The icon is square, at 90% of 9.375% of the screen width, so a 640 px screen gives
            // 54 px.
            this.showIconBitmap = AppUtils.loadArgbBitmap(this.host.getResources(), R.drawable.addphonenumber);
            this.showIconBitmap = AppUtils.scaleBitmap(this.showIconBitmap, (int)(AppUtils.screenWidth * 0.09375f * 0.9f), (int)(AppUtils.screenWidth * 0.09375f * 0.9f), 0);
        }
    }
    
    @Override
    public final int getWidth2() {
        return this.width;
    }
    
    @Override
    public final int getHeight2() {
        return this.height;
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
    public final View findFocus() {
        // Masks the newest character of a password field: the text "12a" becomes "12*" and the
        // cursor moves to the end.
        if (this.getText() != null && this.getText().length() != 0 && "password".equalsIgnoreCase(this.inputTypeName)) {
            final String string = this.getText().toString();
            final StringBuffer sb = new StringBuffer(string);
            sb.deleteCharAt(string.length() - 1);
            this.setText(sb.append("*").toString());
            this.setSelection(this.getText().toString().length());
        }
        // Clearing firstFocus makes the next touch on a popup field call
        // PasswordKeyboard.shuffleNumbers.
        if (EditField.firstFocus) {
            EditField.firstFocus = false;
        }
        if (PasswordKeyboard.enabledFlag && this.popup != null) {
            this.popup.dismiss();
        }
        if (this.dropdown != null) {
            this.dropdown.dismiss();
        }
        return super.findFocus();
    }
    
    @Override
    public final CssStyle getStyle() {
        return this.layoutInfo;
    }
    
    @Override
    public final int getInputType() {
        return this.inputTypeFlags;
    }
    
    @Override
    public final BallContainerLayout getAction() {
        return null;
    }
    
    public final void enableIcon() {
        this.showIcon = true;
    }
    
    public final String getHintText() {
        String s = "";
        if (this.getHint() != null) {
            s = this.getHint().toString();
            if (s == null || s.equals("")) {
                s = "";
            }
        }
        return s;
    }
    
    public final boolean isValid() {
        return this.valid;
    }
    
    @Override
    protected final void onDraw(final Canvas canvas) {
        if (this.showIcon) {
            canvas.drawBitmap(this.showIconBitmap, (float)(this.width - this.showIconBitmap.getWidth()), (float)((this.height - this.showIconBitmap.getHeight()) / 2), this.paint);
        }
        super.onDraw(canvas);
    }
    
    @Override
    protected final void onFocusChanged(final boolean b, final int n, final Rect rect) {
        if (b) {
            // Only a gain of focus acts here. Code 2 is rewritten to 8192, so the next focus gain
            // takes the default branch and stores 1, giving 2, then 8192, then 1. Code 3 gets a
            // digits listener without the decimal point it was given at construction.
            switch (this.inputTypeFlags) {
                case 2: {
                    this.inputTypeFlags = 8192;
                    break;
                }
                case 3: {
                    this.setKeyListener(new DigitsKeyListener());
                    break;
                }
                case 4: {
                    this.setKeyListener(new DateKeyListener());
                    break;
                }
                case 5: {
                    this.setKeyListener(new DialerKeyListener());
                    break;
                }
                default: {
                    // This goes through the override below, which only stores the flags and never
                    // reaches the EditText input type.
                    this.setInputType(1);
                    break;
                }
            }
        }
        super.onFocusChanged(b, n, rect);
    }
    
    @Override
    public final boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        boolean b = false;
        switch (n) {
            case 69: {
                // Key code 69 is the minus key; it is swallowed, returning false, for input type 3
                // or whenever the key's label is a minus sign.
                if (this.getInputType() == 3 || String.valueOf(keyEvent.getDisplayLabel()).equalsIgnoreCase("-")) {
                    break;
                }
                b = super.onKeyDown(n, keyEvent);
                break;
            }
            case 66: {
                // Key code 66 is Enter; it is swallowed when value is "password" and the stored
                // input type is 0.
                if ("password".equalsIgnoreCase(this.value) && this.getInputType() == 0) {
                    break;
                }
                b = super.onKeyDown(n, keyEvent);
                break;
            }
            default: {
                b = super.onKeyDown(n, keyEvent);
                break;
            }
        }
        return b;
    }
    
    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean b = false;
        if (this.popup != null) {
            PasswordKeyboard.enabledFlag = false;
            // touchOffset is how far the touch lies above touchStartY; PopupHeightPoller compares
            // it with the popup height to decide whether the popup must adjust.
            EditField.touchOffset = EditField.touchStartY - (int)motionEvent.getRawY();
            // firstFocus is false only after findFocus has cleared it, so the digits are
            // reshuffled on the first touch after that.
            if (!EditField.firstFocus) {
                EditField.firstFocus = true;
                PasswordKeyboard.shuffleNumbers();
            }
            if (!PasswordKeyboard.enabledFlag) {
                // The poller starts only while the popup height is unmeasured; once it has set
                // heightReady to 1, touches start no more threads.
                if (EditField.heightReady == 0) {
                    new Thread(this.pollTask).start();
                }
                // Gravity 80 is bottom, so the popup opens along the bottom edge of the window.
                this.popup.showAtLocation(this, 80, 0, 0);
                PasswordKeyboard.enabledFlag = true;
            }
        }
        if (this.showIcon) {
            final int action = motionEvent.getAction();
            motionEvent.getX();
            motionEvent.getY();
            // Action 0 is down and action 1 is up; any other action goes straight to EditText
            // handling.
            switch (action) {
                case 0: {
                    this.touchDownX = (int)motionEvent.getX();
                    this.touchDownY = (int)motionEvent.getY();
                    break;
                }
                case 1: {
                    final int n = (int)motionEvent.getX();
                    final int n2 = (int)motionEvent.getY();
                    // A release more than 8 scaled pixels from the press on either axis counts as
                    // a drag: the field is enabled and focused, and false is returned without
                    // passing the event to EditText.
                    if (Math.abs(n - this.touchDownX) > AppUtils.scaleDimension(8) || Math.abs(n2 - this.touchDownY) > AppUtils.scaleDimension(8)) {
                        this.setEnabled(true);
                        this.inputMethodManager.showSoftInputFromInputMethod(this.getWindowToken(), 0);
                        this.requestFocus();
                        this.inputMethodManager.hideSoftInputFromInputMethod(this.getWindowToken(), 0);
                        return b;
                    }
                    // A tap on the trailing icon opens the contact picker.
                    if (n > this.width - this.showIconBitmap.getWidth()) {
                        // The field stays disabled while the picker is open, the current value is
                        // kept in BOCDetailView.pendingPhoneNo, and the result goes to
                        // AppConfig.rootView with request code 100.
                        this.setEnabled(false);
                        this.inputMethodManager.hideSoftInputFromInputMethod(this.getWindowToken(), 0);
                        if (this.value != null) {
                            BOCDetailView.pendingPhoneNo = this.value;
                        }
                        final Intent intent = new Intent();
                        intent.setAction("android.intent.action.PICK");
                        intent.setType("vnd.android.cursor.item/phone");
                        intent.setData(ContactsContract.Contacts.CONTENT_URI);
                        AppConfig.rootView.startActivityForResult(intent, 100);
                        break;
                    }
                    // A tap elsewhere on the field enables and focuses it, then falls through to
                    // normal EditText handling.
                    this.setEnabled(true);
                    this.inputMethodManager.showSoftInputFromInputMethod(this.getWindowToken(), 0);
                    this.requestFocus();
                    this.inputMethodManager.hideSoftInputFromInputMethod(this.getWindowToken(), 0);
                    break;
                }
                default: {
                    return super.onTouchEvent(motionEvent);
                }
            }
        }
        b = super.onTouchEvent(motionEvent);
        return b;
    }
    
    @Override
    public final void setInputType(final int inputTypeFlags) {
        // Stores the code only; getInputType returns it, and the switches in onFocusChanged and
        // onKeyDown read it.
        this.inputTypeFlags = inputTypeFlags;
    }
    
    /**
     * Static state shared by every EditField: the reshuffle toggle, the touch offset, and the
     * popup height that PopupHeightPoller measures, with heightReady marking that measurement as
     * done.
     */
    public static boolean firstFocus = true;
    public static int touchOffset;
    public static int touchStartY;
    public static String keyboardState = "none";
    public static int heightReady = 0;
    public static int popupHeight = 0;
    boolean isRequired;
    /**
     * Compared with "password" in onKeyDown and passed on as the pending phone number when the
     * contact picker opens.
     */
    String value;
    String label;
    String placeholder;
    private int width;
    private int height;
    private Paint paint;
    private boolean showIcon;
    private boolean valid;
    private String inputTypeName;
    /**
     * When null, touch handling, focus lookup and applyView skip all popup work.
     */
    PasswordKeyboard popup;
    /**
     * Numeric input type code from the constructor, rewritten by onFocusChanged and setInputType.
     */
    private int inputTypeFlags;
    protected CssStyle layoutInfo;
    private Bitmap iconBitmap;
    private InputMethodManager inputMethodManager;
    int touchDownX;
    int touchDownY;
    KeyboardPopup dropdown;
    int maxLines;
    int maxLength;
    Handler handler;
    BaseView host;
    Runnable pollTask;
    private Bitmap showIconBitmap;
    private final int padding;
    // How the submitted value is encrypted (encryptMode attribute).
    String encryptType;
}

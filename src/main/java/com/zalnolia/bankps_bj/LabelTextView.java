/*
 * A TextView that lays out and paints its own text as wrapped lines, serving as a styled label.
 * reset() applies the CssStyle and picks a cell width, either the stored one or the measured text
 * capped at BaseView.pageIndex - 6. It then wraps the text into wrappedLines, derives the height
 * from the line count, and places the label in a margin wrapper built by BaseView.wrapWithMargins,
 * which getView then returns. onDraw paints wrappedLines directly. Centre-key release and touch
 * release store the label's index in hostView.mainContainer as lastCode, then pass the click to
 * the host's actionBar. The context given to either constructor is cast to BaseView.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LabelTextView extends TextView implements StyledView {
    String hint;
    /**
     * Pixels added to each wrapped line's height in reset() and between baselines in onDraw.
     */
    final int padding;
    /**
     * Passed through AppUtils.scaleDimension and added once to the layout height at the end of
     * reset().
     */
    private final int defaultPadding;
    protected CssStyle style;
    String label;
    String valueText;
    String summary;
    /**
     * Left margin that reset() writes into the layout params after wrapping.
     */
    int leftOffset;
    boolean locked;
    int textColor;
    int bgColor;
    /**
     * Width used for wrapping and for the horizontal scroll limit; set by setWidth, the style, or
     * measured text in reset().
     */
    int cellWidth;
    /**
     * Final height from reset(); onDraw centres a single line on it.
     */
    int cellHeight;
    String placeholder;
    boolean editable;
    boolean pressed;
    /**
     * Set by setEnabled2 and returned by isVisible; it is not Android visibility.
     */
    private boolean selected;
    TextPaint paint;
    String code;
    /**
     * Null until reset() runs and again after applyView; while null, onDraw draws no text.
     */
    String[] wrappedLines;
    /**
     * Supplies actionBar, mainContainer and lastCode for click handling.
     */
    private BaseView hostView;
    /**
     * Stored by setHandler and returned by getAction.
     */
    private BallContainerLayout itemInfo;
    protected boolean highlighted;
    public CssStyle extraStyle;

    String[] choices;
    String[] options;
    /**
     * Toggled on touch down; set to true only when the text measures at least 250 px.
     */
    boolean expanded;
    boolean initialized;

    /**
     * Margin container from the last reset(); detachWrapper clears it.
     */
    private LinearLayout wrapper;
    /**
     * Only the editable constructor keeps the initial text here.
     */
    String fullText;
    // How the submitted value is encrypted (encryptMode attribute).
    String encryptType;
    // Countdown label (a verification code resend hint): the count shown at cursorPos, and the
    // text restored when the count is over.
    int blinkCount;
    String cursorPos;
    String blankText;

    //无背景
    public LabelTextView(Context context, String value) {
        super(context);
        padding = 5;
        locked = false;
        initialized = false;
        highlighted = false;
        defaultPadding = 2;

        // The cast throws ClassCastException if the context is not a BaseView.
        hostView = (BaseView) context;

        // Without focus, canClick is false, so this label never passes clicks to the action bar.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setMinHeight(AppConfig.fontSizeMedium + 4);
        setText(value);
        expanded = false;
        setTextColor(Color.WHITE);
        paint = getPaint();

        paint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeMedium));
    }

    public LabelTextView(Context context, String s, boolean singleLine, boolean canEdit) {
        super(context);
        padding = 5;
        locked = false;
        initialized = false;
        highlighted = false;
        defaultPadding = 2;
        hostView = (BaseView) context;
        setSingleLine(singleLine);
        // canEdit sets focusability, and focusability in turn decides whether clicks are
        // dispatched.
        setFocusable(canEdit);
        setFocusableInTouchMode(canEdit);
        setMinHeight(AppConfig.fontSizeMedium + 4);
        setTextColor(Color.WHITE);
        paint = getPaint();
        if (canEdit) {
            fullText = s;
        }
        paint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeMedium));
        setText(s);
        expanded = false;
    }

    // A click reaches the action bar only from a focusable, visible label of a view that has one.
    private boolean canClick(BaseView bv) {
        return isFocusable() && getVisibility() == View.VISIBLE && bv.actionBar != null;
    }

    /**
     * True only when canClick holds and the action bar accepts; an exception thrown by accept is
     * swallowed and counted as not handled.
     */
    private boolean dispatchClick(BaseView bv) {
        boolean acc = false;
        if (canClick(bv)) {
            try {
                if (bv.actionBar.accept(this, (BaseView) getContext())) {
                    acc = true;
                }
            } catch (Exception e) {
            }
        }
        return acc;
    }

    @Override
    public final String getText2() {
        return super.getText().toString();
    }

    /**
     * Dropping wrappedLines leaves the label blank until reset() runs again.
     */
    @Override
    public final void applyView(View v) {
        wrappedLines = null;
    }

    @Override
    public final void setStyle(CssStyle s) {
        style = s;
    }

    @Override
    public final void setHandler(BallContainerLayout c) {
        itemInfo = c;

    }

    @Override
    public final void setTitle2(String a) {
        code = a;
    }

    @Override
    public final void setEnabled2(boolean v) {
        selected = v;

    }

    @Override
    public final void setEncryptMode(String mode) {
        encryptType = mode;
    }

    //对label的具体参数进行设置 加入style
    @Override
    public final void reset() {
        // Each style field is used only when set (positive size, non-zero colour); with a null
        // style, cellWidth and cellHeight keep their earlier values.
        if (style != null && style.width > 0)
            cellWidth = style.width;
        if (style != null && style.height > 0)
            cellHeight = style.height;
        if (style != null && style.color != 0)
            setTextColor(style.color);
        if (style != null && style.fontSize > 0) {
            setTextSize(style.fontSize);
            paint.setTextSize(style.fontSize);
        } else {
            setTextSize(AppUtils.scaleDimension(15));
            paint.setTextSize(AppUtils.scaleDimension(15));
        }
        if (style != null && style.backgroundColor != 0)
            setBackgroundColor(style.backgroundColor);
        String s = getText2();
        LinearLayout.LayoutParams layoutparams = null;
        // Existing params of another type make the cast fail; that failure is ignored and fresh
        // params of cellWidth by cellHeight are made.
        try {
            layoutparams = (LinearLayout.LayoutParams) getLayoutParams();
        } catch (Exception e) {
            AppUtils.noOp();
        }
        if (layoutparams == null) {
            layoutparams = new LinearLayout.LayoutParams(cellWidth, cellHeight);
        }

        BaseView.setTextStyle(paint, style != null ? style.fontFamily : null);
        // With no style, or a positive style width, the stored cellWidth is kept; otherwise the
        // width is the measured text, capped. Example: pageIndex 480 caps at 474, so text
        // measuring 500 px gives width 474 and text measuring 120 px gives 120.
        if (this.style == null || style.width > 0)
            layoutparams.width = cellWidth;
        else {
            int txtWidth = (int) paint.measureText(s);
            cellWidth = txtWidth;
            if (BaseView.pageIndex == 0) {
                BaseView.pageIndex = StyledView.MARGIN_LARGE;
            }
            // The catch branch applies the same cap with MARGIN_LARGE in place of pageIndex.
            try {
                if (txtWidth < (BaseView.pageIndex - 6)) {
                    layoutparams.width = txtWidth;
                } else {
                    layoutparams.width = BaseView.pageIndex - 6;
                    cellWidth = layoutparams.width;
                }
            } catch (Exception ex) {
                if (txtWidth < (MARGIN_LARGE - 6)) {
                    layoutparams.width = txtWidth;
                } else {
                    layoutparams.width = MARGIN_LARGE - 6;
                    cellWidth = layoutparams.width;
                }
            }
        }

        // Height is (text height + padding) per line; a text height of 20 with 3 lines gives
        // (20+5)*3 = 75.
        wrappedLines = AppUtils.wrapText(getText2(), paint, cellWidth, "");
        if (wrappedLines != null) {
            layoutparams.height = (int) ((AppUtils.getTextHeight(paint) + padding) * wrappedLines.length);
        }
        // An explicit style height overrides the computed one, but defaultPadding is still added
        // below.
        if (style != null && style.height > 0)
            layoutparams.height = cellHeight;
        layoutparams.height += AppUtils.scaleDimension(defaultPadding);
        // getWidth2, getHeight2 and onDraw all read these final sizes.
        cellWidth = layoutparams.width;
        cellHeight = layoutparams.height;

        // The previous wrapper is passed to BaseView.removeChildrenExcept before a new wrapper is
        // built around this label.
        if (wrapper != null) {
            BaseView.removeChildrenExcept(wrapper, this);
        }
        wrapper = BaseView.wrapWithMargins(hostView, layoutparams, style, this);
        // The margins are set after wrapWithMargins has already received these params.
        layoutparams.topMargin = 0;
        layoutparams.leftMargin = leftOffset;
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(layoutparams);
    }

    public final void setValue(String s) {
        setText(s);
    }

    /** The width callers give is the cell width reset() lays the label out and wraps it with. */
    @Override
    public final void setWidth(int pixels) {
        super.setWidth(pixels);
        cellWidth = pixels;
    }

    @Override
    public final int getWidth2() {
        return cellWidth;
    }

    @Override
    public final int getHeight2() {
        return cellHeight;
    }

    @Override
    public final View getView() {
        // Returns the wrapper once reset() has built one, otherwise the label itself.
        View v = wrapper != null ? wrapper : this;
        return v;
    }

    @Override
    public final boolean isVisible() {
        return selected;
    }

    @Override
    public final CssStyle getStyle() {
        return style;
    }

    @Override
    public final BallContainerLayout getAction() {
        return itemInfo;
    }

    /**
     * After this call, getView returns the label itself until reset() builds a new wrapper.
     */
    public final void detachWrapper() {
        if (wrapper != null)
            BaseView.removeChildrenExcept(wrapper, this);
        wrapper = null;
    }

    //设置label的显示
    @Override
    protected final void onDraw(Canvas canvas) {

        // super.onDraw is not called, so all text comes from wrappedLines. The paint takes the
        // colour before setTextColor below, so a colour change is drawn on a later pass.
        paint.setAntiAlias(true);
        paint.setColor(getTextColors().getDefaultColor());
        if (style == null) {
            setTextColor(Color.BLACK);
        } else if ((0 == style.color)) {
            setTextColor(Color.BLACK);
        } else {
            setTextColor(style.color);
        }

        Typeface typeface = BaseView.getTypeface(style != null ? style.fontFamily : null);
        setTypeface(typeface);

        float ft = (float) AppUtils.getTextHeight(paint);
        // fs is the first line's baseline offset, at three quarters of the text height.
        float fs = ft * (float) 0.75;

        //判断是否两行显示
        if (wrappedLines != null) {
            // One line sits at half cellHeight plus a quarter of the text height; cellHeight 40
            // and text height 20 give a baseline of 25.
            if (wrappedLines.length == 1) {
                canvas.drawText(wrappedLines[0], 0,
                        (float) ((cellHeight >> 1) + AppUtils.getTextHeight(paint) * 0.25),
                        paint);
            } else if (wrappedLines.length > 1) {
                // Baselines start at 2 + fs and step by padding + ft; with ft 20 they fall at 17,
                // 42 and 67.
                float offset = 2 + fs;
                for (int i = 0; i < wrappedLines.length; i++) {
                    if (i > 0) {
                        offset += padding + ft; //每行高度
                    }
                    canvas.drawText(wrappedLines[i], 0, offset, paint);
                }
            }
        }
    }


    /**
     * The centre key is consumed on down, so the click is dispatched only on key up.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:   // ENTER
                processed = true;
                break;
            default:
                processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }


    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:   // ENTER
                hostView.lastCode = hostView.mainContainer.indexOfView(this);
                processed = dispatchClick(hostView);
                break;
            default:
                processed = super.onKeyUp(keyCode, event);
        }

        return processed;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent paramMotionEvent) {

        boolean bTouch = false;
        // Every touch on a label clears AppConfig.hasPermission, which LoginRefreshRunnable checks
        // before refreshing.
        AppConfig.hasPermission = false;
        final int keyCode;
        int offsetX;
        int targetX;

        keyCode = paramMotionEvent.getAction();
        offsetX = (int) paramMotionEvent.getX();
        switch (keyCode) {
            case MotionEvent.ACTION_DOWN:

                if (expanded) {
                    expanded = false;
                } else if (paint.measureText(getText().toString()) >= 250.0F) {
                    expanded = true;
                }

                getScrollX();
                paramMotionEvent.getX();
                requestFocus();
                invalidate();
                // Down records lastCode and claims the gesture; the click is dispatched on up.
                hostView.lastCode = hostView.mainContainer.indexOfView(this);
                bTouch = canClick(hostView);
                break;
            case MotionEvent.ACTION_UP:
                hostView.lastCode = hostView.mainContainer.indexOfView(this);
                bTouch = dispatchClick(hostView);
                break;
            case MotionEvent.ACTION_MOVE:
                BaseView.setTextStyle(paint, style != null ? style.fontFamily : null);
                if (getText2() != null) {
                    int mTextPaddingLeftRight = 5;
                    int fontWidth = (int) (paint.measureText(getText2().toString()) + mTextPaddingLeftRight);
                    // Scrolls only when the text plus 5 px is wider than the cell, clamping the
                    // target to between 0 and fontWidth - cellWidth. Example: fontWidth 300,
                    // cellWidth 200, scrollX 0 and x -150 give tempX -150; 150 > 100, so the
                    // scroll goes to 100.
                    if (fontWidth > cellWidth) {
                        int scrollX = getScrollX();
                        int tempX = 0;
                        tempX += (0 - scrollX) + offsetX;
                        if (tempX + 0 > 0) {
                            targetX = 0;
                        } else if ((0 - tempX + 0) > (0 + fontWidth - cellWidth)) {
                            targetX = 0 + fontWidth - cellWidth;
                        } else {
                            targetX = 0 - tempX + 0;
                        }
                        scrollTo(targetX, 0);
                    }
                }
                break;
            default:
                bTouch = super.onTouchEvent(paramMotionEvent);
                break;
        }

        return bTouch;
    }
}

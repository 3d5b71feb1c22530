package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * LinkTextView.java
 * 
 * LinkTextView is used to drawn a link for showing on screen or other views.
 * Before drawn, it has to finish preparing the data of link.
 */
public final class LinkTextView extends TextView implements StyledView {

    /**
     * The left offset of the link.
     */
    int leftOffset;
    /**
     * The top offset of the link.
     */
    int topOffset;
    /**
     * The width of the link.
     */
    int  width;
    /**
     * The height of the link.
     */
    int  height;
    /**
     * The caption of the link.
     */
    String caption;
    /**
     * The URL of the link.
     */
    String url;
    /**
     * The draw pen for the link text on canvas.
     */
    Paint  paint;
    /**
     * The BaseView which the LinkTextView belongs to.
     */
    BaseView  baseView;
    /**
     * The style of the link text.
     */
    protected CssStyle style;
    public CssStyle linkStyle;
    /**
     * The type of the link.
     */
    String kind;

    /**
     * The text color used once the link has been activated.
     */
    protected int pressedColor;
    
    /**
     * Whether this link is underlined.
     */
    boolean underlined;
    /**
     * The name of the icon drawn on a submenu link.
     */
    String iconName;
    /**
     * The different states (Focused, Pressed, Normal) of the background bitmaps.
     * For supporting the link container view, a link needs 3 different states of background.
     */
    private Bitmap normalBackground, focusedBackground, pressedBackground;
    /**
     * The padding of the item.
     */
    private final int itemPadding = 10;
    /**
     * The max width of single line of link's text.
     */
    private static int maxLineWidth = StyledView.MARGIN_LARGE - 10;
    /**
     * The lines of the link's text.
     */
    private final Vector lines;
    private static int lineSpacing = 3;
    /**
     * All the (text) items need to drawn.
     */
    private Vector pendingItems;
    /**
     * A flag for indicating whether there is any pending item.
     */
    private boolean hasPending;
    
    /**
     * These three values index the three-slot background array filled in reset(); they must stay
     * 0, 1 and 2 and distinct.
     */
    public static int focusedState = 0;
    public static int pressedState = 1;
    public static int normalState = 2;
    /**
     * The height of the button background, relative to a 480 pixel high screen.
     */
    static int buttonScale = 0;
    
    /**
     * Backgrounds of a submenu link (normal and pressed).
     */
    static Bitmap  normalIcon, selectedIcon;
    /**
     * Cached icon(normal state and pressed state).
     */
    Bitmap  cachedNormal, cachedSelected;
    /**
     * The draw-able icon of the link currently.
     */
    Bitmap currentIcon;
    
    /**
     * The draw-able background of the link currently.
     */
    Bitmap  currentBackground;

    /**
     * Whether it is pressed.
     */
    private boolean pressed;
    /**
     * Whether the highlight effect is enabled.
     */
    protected boolean useHighlight;
    /**
     * Whether the link is drawn with its focused background.
     */
    boolean selected;

    /**
     * Touch-down position, compared on release to tell a tap from a drag.
     */
    int downY, downX;
    private int  lastIndex = -1;
    /**
     * The focus index given to the next focusable item.
     */
    private int  focusIndex;
    /**
     * Whether to keep the words in the string when breaks line(s) for link's text.
     */
    private boolean keepWords;
    private final int maxCount = 8;

    /**
     * Initialize the link instance.
     * 
     * @param c
     *            The context to build the LinkTextView instance.
     * @param textPaint
     *            The paint for drawing the link.
     */
    public LinkTextView(final Context c, Paint textPaint) {
        super(c);
        // The context must be a BaseView; any other Context fails this cast with a
        // ClassCastException.
        this.baseView = (BaseView) c;
        setText(null);
        this.setFocusableInTouchMode(true);
        paint = textPaint;
        // With no paint given, a default paint is built: default typeface at the scaled medium
        // font size.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(AppUtils
                    .scaleDimension(AppConfig.fontSizeMedium));
        }
        // The text only has to be set again when the text metrics change.
        final boolean updateText = paint != null
                && (paint.getTypeface() != textPaint.getTypeface()
                || paint.getStyle() != textPaint.getStyle()
                || paint.getTextSize() != textPaint.getTextSize());
        paint = textPaint;
        // The paint is shared with the caller, so turning on underlining here also changes it for
        // every other user of that paint.
        if (underlined && !paint.isUnderlineText()) {
            paint.setUnderlineText(true);
        }
        if (updateText) {
            setText(getText());
        }
        this.lines = new Vector();
        focusIndex = 0;
        this.setBackgroundColor(0);
    }

    /**
     * Returns null; the link has no separate text.
     */
    @Override
    public final String getText2() {
        return null;
    }

    /**
     * Draw all the text lines of the link on canvas.
     * 
     * @param canvas
     *            The canvas to draw the text lines.
     */
    private void drawLines(final Canvas canvas) {
        // Background choice: pressed or disabled uses pressedBackground (right third of the button
        // image), focused or selected uses normalBackground (left third), and an idle link uses
        // focusedBackground (middle third).
        int x = leftOffset;
        final int size = lines.size();
        int heightCount = computeLineHeight() * size;
        int yCount = 0;
        int lineOffset = 0;
        int spacing = computeLineHeight();
        for (int i = 0; i < size && yCount <= heightCount; i++) {
            final TextSegment line = (TextSegment) lines.elementAt(i);
            line.paint.setAntiAlias(true);
            if (line.lineStart == 0) {
                yCount += lineOffset;
                lineOffset = 0;
            }
            Bitmap bg = null;
            if (pressed) {
                bg = pressedBackground;
            } else if (!isEnabled()) {
                bg = pressedBackground;
            } else if (isFocused() || selected) {
                bg = normalBackground;
            } else {
                bg = focusedBackground;
            }
            if (bg != null && i == 0) {
                try {
                    canvas.drawBitmap(bg, 0.0f, 0.0f, line.paint);
                } catch (Exception ex) {
                    AppUtils.noOp();
                }
            }

            // After the first activation useHighlight stays true, so a non-zero pressedColor
            // replaces the segment colour from then on.
            if (useHighlight && pressedColor != 0) {
                line.paint.setColor(pressedColor);
            } else {
                line.paint.setColor(line.color);
            }

            if (line.text.length() > 0) {
                final int l = (int) line.paint.measureText(line.text);
                // Each line is centred horizontally, e.g. width 480 and text 100 px wide gives x =
                // 190; the lines are stacked yCount apart, the block centred vertically, and the
                // baseline sits a quarter text height below the middle of the line's row.
                x = (width - l) >> 1;
                canvas.drawText(line.text, x, (float) (((height - heightCount) >> 1) + yCount + (spacing >> 1)
                        + AppUtils.getTextHeight(line.paint) * 0.25), line.paint);
                if (line.lineStart == 0) {
                    lineOffset += spacing;
                }
            }
        }
    }

    /**
     * Returns the next increment of line spacing.
     * 
     * @return spacing The next increment of lint spacing.
     */
    private int computeLineHeight() {
        // Line height is 1.3 times the text size, e.g. 20 px text gives 26; it is 0 while no paint
        // is set.
        int spacing = paint == null ? 0 : (int) (paint.getTextSize() * 1.3f);
        return spacing;
    }

    /**
     * Releases the bitmaps held by the link.
     */
    @Override
    public final void applyView(final View view) {
        if (normalBackground != null && !normalBackground.isRecycled()) {
            normalBackground.recycle();
        }
        normalBackground = null;
        if (focusedBackground != null && !focusedBackground.isRecycled()) {
            focusedBackground.recycle();
        }
        focusedBackground = null;
        if (pressedBackground != null && !pressedBackground.isRecycled()) {
            pressedBackground.recycle();
        }
        pressedBackground = null;
        // The two submenu backgrounds are static and shared by every link, so recycling them here
        // affects all links; loadIcons() reloads them once both are null.
        if (normalIcon != null && !normalIcon.isRecycled()
                && selectedIcon != null && !selectedIcon.isRecycled()) {
            normalIcon.recycle();
            selectedIcon.recycle();
        }
        normalIcon = null;
        selectedIcon = null;
        // currentBackground and currentIcon can refer to the same bitmaps recycled above, so the
        // isRecycled checks keep a bitmap from being recycled twice.
        if (currentBackground != null && !currentBackground.isRecycled()) {
            currentBackground.recycle();
        }
        currentBackground = null;
        if (cachedNormal != null && !cachedNormal.isRecycled()) {
            cachedNormal.recycle();
        }
        cachedNormal = null;
        if (cachedSelected != null && !cachedSelected.isRecycled()) {
            cachedSelected.recycle();
        }
        cachedSelected = null;
        if (currentIcon != null && !currentIcon.isRecycled()) {
            currentIcon.recycle();
        }
        currentIcon = null;
    }

    final void addItem(final String text, final Paint paint, final int color,
            final int spacing, final boolean wrap, final String tag,
            final boolean keepWords) {
        // Each call replaces the view text, so getText() holds the text of the last item added.
        setText(text);
        if (pendingItems == null) {
            pendingItems = new Vector();
        }

        final TextSegment line = new TextSegment(text, paint, color, spacing,
                false);
        // Only wrapping items take a focus index, numbered 0, 1, 2... in the order they are added,
        // and they make the view focusable.
        if (wrap) {
            line.focusIndex = focusIndex++;
            setFocusable(true);
        }
        line.tag = tag;
        pendingItems.addElement(line);
        // The keepWords of the last added item applies to all items when they are broken into
        // lines in reset().
        this.keepWords = keepWords;
        hasPending = true;
    }

    /**
     * Ignored by links.
     * 
     * @param enabled
     *            Whether the link can be focused.
     */
    @Override
    public final void setEnabled2(final boolean enabled) {

    }

    /**
     * Loads and scales the shared backgrounds of submenu links.
     */
    private void loadIcons() {
        // The backgrounds load only when either is missing, and are scaled to screen width by
        // 0.159375 of it, e.g. 480 wide gives 76 high.
        boolean reload = (normalIcon == null || selectedIcon == null);
        if (reload) {
            normalIcon = AppUtils.loadResBitmapAlt(getResources(),
                    R.drawable.link_n_s);
            normalIcon = AppUtils.scaleBitmap(normalIcon, AppUtils.screenWidth,
                    (int) (AppUtils.screenWidth * 0.159375f), 0);
            selectedIcon = AppUtils.loadResBitmapAlt(getResources(),
                    R.drawable.link_p_s);
            selectedIcon = AppUtils.scaleBitmap(selectedIcon,
                    AppUtils.screenWidth,
                    (int) (AppUtils.screenWidth * 0.159375f), 0);
        }
    }

    /**
     * Initialize the properties of the link, including the text color, background color and style font image.
     */
    @Override
    public final void reset() {

        if (style != null && style.color != 0) {
            setTextColor(style.color);
        }

        if (style != null && style.fontSize > 0) {
            setTextSize(style.fontSize);
            paint.setTextSize(style.fontSize);
        }

        if (style != null && style.backgroundColor != 0) {
            setBackgroundColor(style.backgroundColor);
        }

        // The width falls back to the screen width; a positive style width then overrides either
        // value.
        if (width <= 0) {
            width = AppUtils.screenWidth;
        }

        if (style != null && style.width > 0) {
            width = style.width;
        }

        int imgId = -1;

        if (style != null && style.backgroundImage != null
                && style.backgroundImage.startsWith("local:")) {
            // Removes the six-character "local:" prefix; any name other than the two medium/small
            // buttons selects the large button.
            final String bg = style.backgroundImage.substring(6);

            if (bg.toLowerCase().equalsIgnoreCase("blueMButton.png")) {
                // buttonScale is static, so the last link reset sets it for all; without a
                // "local:" background imgId stays -1 and the previous scale is kept.
                buttonScale = 44;
                imgId = R.drawable.blue_m_button;
            } else if (bg.toLowerCase().equalsIgnoreCase("blueSButton.png")) {
                buttonScale = 31;
                imgId = R.drawable.blue_s_button;
            } else {
                buttonScale = 42;
                imgId = R.drawable.blue_l_button;
            }
        }

        // The button image holds the three state backgrounds side by side.
        final Context context = baseView;
        Bitmap[] respDrawables = new Bitmap[3];
        final Bitmap source = ImageHelper.loadBitmap(context.getResources(), imgId);
        if (source == null) {
            respDrawables = null;
        } else {
            // The strip keeps its width and gets a height relative to a 480 px high screen, e.g.
            // an 800 px screen with scale 44 gives 73.
            final Bitmap scaled = AppUtils.scaleBitmap(source, source.getWidth(),
                    (int) (AppUtils.screenHeight * (buttonScale / 480.0f)), 0);
            // The strip is cut into three equal parts: left is normal, middle is focused, right is
            // pressed, e.g. 300 px wide gives 100 px each.
            final int partWidth = scaled.getWidth() / 3;
            final int partHeight = scaled.getHeight();
            respDrawables[focusedState] = Bitmap.createBitmap(scaled, partWidth,
                    0, partWidth, partHeight);
            respDrawables[pressedState] = Bitmap.createBitmap(scaled,
                    partWidth << 1, 0, partWidth, partHeight);
            respDrawables[normalState] = Bitmap.createBitmap(scaled, 0, 0,
                    partWidth, partHeight);
            // The slices are separate bitmaps, so the scaled strip is no longer needed.
            if (scaled != null && !scaled.isRecycled()) {
                scaled.recycle();
            }
        }
        final boolean wrap = keepWords;
        final boolean fillUp = hasPending;
        if (lines != null) {
            lines.removeAllElements();
            // Height is rebuilt from scratch: one line height for every line produced below.
            height = 0;
            if (pendingItems != null) {
                final int[] breakInfo = new int[4];
                final int spacing = computeLineHeight();
                int lineWidth = maxLineWidth;

                for (int i = 0; i < pendingItems.size(); i++) {
                    final TextSegment previous = (TextSegment) pendingItems
                            .elementAt(i);
                    final char[] buf = previous.text.toCharArray();

                    int start = 0;
                    while (start >= 0 && start < buf.length) {
                        // The available width is itemPadding plus what is left of the current
                        // line; the flag tells whether the line is still empty.
                        start = AppUtils.findLineBreak(buf, start,
                                previous.paint, itemPadding + lineWidth,
                                breakInfo, lineWidth == maxLineWidth, wrap,
                                fillUp);
                        final int end = breakInfo[3];
                        if (start > end) {

                            final TextSegment line = new TextSegment(new String(
                                    buf, end, start - end), previous.paint,
                                    previous.color, previous.offset,
                                    previous.wrap);                            
                            line.focusIndex = previous.focusIndex;
                            line.tag = previous.tag;
                            height += spacing;
                            lines.addElement(line);

                            // When a segment ends its item's text, the next item continues on the
                            // same line, so its width plus one space is taken off the room left.
                            if (start == buf.length) {
                                final float offset = previous.paint
                                        .measureText(line.text)
                                        + previous.paint.measureText(" ");
                                lineWidth -= offset;

                            } else {
                                lineWidth = maxLineWidth;
                            }

                        } else if (start == end) {
                            lineWidth = maxLineWidth;
                        }

                        // Once the current line is used up, breaking starts again with a full
                        // line.
                        if (lineWidth <= 0) {
                            lineWidth = maxLineWidth;
                        }
                    }
                }
            }
        }

        if (respDrawables != null) {
            final int w = width;
            final Bitmap normal = respDrawables[normalState];
            final Bitmap focused = respDrawables[focusedState];
            final Bitmap pressed = respDrawables[pressedState];
            try {
                normalBackground = BaseView.mirrorBitmap(normal, w);
                focusedBackground = BaseView.mirrorBitmap(focused, w);
                pressedBackground = BaseView.mirrorBitmap(pressed, w);
                // Backgrounds are stretched to the text height only when the text is taller than
                // the button; a failure leaves some of them unset.
                if (height > normalBackground.getHeight()) {
                    normalBackground = Bitmap.createScaledBitmap(normalBackground,
                            w, height, true);
                    focusedBackground = Bitmap.createScaledBitmap(focusedBackground,
                            w, height, true);
                    pressedBackground = Bitmap.createScaledBitmap(pressedBackground,
                            w, height, true);
                }

            } catch (final Exception exp) {
                AppUtils.noOp();
            }

            // The link is never shorter than one background slice, e.g. two 26 px lines (52)
            // become 73.
            if (height < respDrawables[normalState].getHeight()) {
                height = respDrawables[normalState].getHeight();
            }
        }
        // The submenu backgrounds may have been released by applyView(), so they are loaded again
        // before their size is read.
        loadIcons();
        // A submenu link takes the exact size of its background, overriding the text-based size.
        if (kind != null && kind.equals("submenu")) {
            width = normalIcon.getWidth();
            height = normalIcon.getHeight();

        }
        getLayoutParams();
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        setLayoutParams(params);

    }

    /**
     * Sets the URL of the link.
     * 
     * @param url
     *            The URL of the link.
     */
    final void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Returns the width of the LinkTextView.
     * 
     * @return width The width of the LinkTextView.
     */
    @Override
    public final int getWidth2() {
        return width;
    }

    /**
     * Returns the height of the LinkTextView.
     * 
     * @return height The height of the LinkTextView
     */
    @Override
    public final int getHeight2() {

        return height;
    }

    /**
     * Returns the view which extends StyledView. It returns the LinkTextView here, which extends TextView.
     */
    @Override
    public final View getView() {
        return this;
    }

    /**
     * Always false for links.
     * 
     * @return false.
     */
    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final void setTitle2(final String caption) {
        this.caption = caption;
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        if (kind != null && kind.equals("submenu")) {
            if (iconName != null && iconName.equalsIgnoreCase("next")) {
                try {
                    // A "next" submenu opens its URL from inside the draw pass while the global
                    // flag is set; the flag clears only after openUrl returns, so a throwing
                    // openUrl is tried again on the next draw.
                    if (AppUtils.autoOpenPending) {
                        baseView.openUrl(url, baseView);
                        AppUtils.autoOpenPending = false;
                    }
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                final String str = getText().toString();
                final Paint p = getPaint();
                final int tx = AppUtils.scaleDimension(55);

                p.setColor(Color.BLACK);
                p.setTextSize(AppUtils
                        .scaleDimension(AppConfig.fontSizeMedium));
                loadIcons();
                if (pressed) {
                    currentBackground = selectedIcon;
                    // The icon name toggles an "_s" suffix between states, e.g. "home" when idle
                    // and "home_s" when pressed.
                    if (iconName != null && !iconName.contains("_s")) {
                        iconName += "_s";
                    }
                    // Each state's icon is loaded once and cached until applyView() releases it.
                    if (cachedSelected == null) {
                        cachedSelected = AppUtils.loadDrawableByName(iconName,
                                baseView);
                    }
                    currentIcon = cachedSelected;
                } else {
                    currentBackground = normalIcon;
                    if (iconName != null && iconName.contains("_s")) {
                        final int index = iconName.lastIndexOf("_s");
                        iconName = iconName.substring(0, index);
                    }
                    if (cachedNormal == null) {
                        cachedNormal = AppUtils.loadDrawableByName(iconName,
                                baseView);
                    }
                    currentIcon = cachedNormal;
                }

                if (currentIcon == null) {
                    currentIcon = AppUtils
                            .loadDrawableByName(iconName, baseView);
                }

                try {
                    if (currentBackground != null) {
                        canvas.drawBitmap(currentBackground, 0.0f, 0.0f,
                                getPaint());
                    }

                } catch (final Exception ex) {
                    AppUtils.noOp();
                }

                if (iconName != null && !iconName.trim().equals("")) {
                    // The icon sits at 25 scaled px from the left, centred vertically, e.g.
                    // background 76 and icon 40 gives top 18.
                    canvas.drawBitmap(
                            currentIcon,
                            AppUtils.scaleDimension(25),
                            (currentBackground.getHeight() - currentIcon
                                    .getHeight()) >> 1, getPaint());
                }

                canvas.drawText(str, tx, (float) ((currentBackground.getHeight() >> 1)
                        + AppUtils.getTextHeight(p) * 0.25), p);
            }

        } else {
            drawLines(canvas);

        }

    }

    @Override
    public final void setStyle(final CssStyle style) {
        this.style = style;
    }

    @Override
    protected final void onFocusChanged(final boolean focused, final int dir,
            final Rect previous) {
        // Gaining focus closes the navigator before the normal focus handling runs.
        if (focused) {
            BaseView.closeNavigator();
        }
        super.onFocusChanged(focused, dir, previous);
    }

    @Override
    public final CssStyle getStyle() {
        return null;
    }

    @Override
    public final BallContainerLayout getAction() {
        return null;
    }

    @Override
    public final void setHandler(final BallContainerLayout handler) {
        
    }

    @Override
    public final boolean onKeyDown(final int keycode, final KeyEvent event) {
        boolean res = false;
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                pressed = true;
                res = true;
                break;
            default:
                res = super.onKeyDown(keycode, event);
        }
        return res;
    }

    @Override
    public final boolean onKeyUp(final int keycode, final KeyEvent event) {
        boolean res = false;
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                pressed = false;
                // Releasing the centre key opens the URL and turns on the pressed text colour for
                // later draws.
                useHighlight = true;
                baseView.openUrl(url, baseView);
                res = true;
                break;
            default:
                res = super.onKeyUp(keycode, event);
        }
        return res;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        boolean res = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning true for the press makes the view receive the matching release event.
                pressed = true;
                downX = (int) event.getX();
                downY = (int) event.getY();
                invalidate();
                requestFocus();
                res = true;
                break;
            }

            case MotionEvent.ACTION_UP: {
                pressed = false;
                useHighlight = true;
                invalidate();

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                // Only a release close to the press position opens the link.
                if (Math.abs(x - downX) <= AppUtils.scaleDimension(8)
                        && Math.abs(y - downY) <= AppUtils.scaleDimension(8)) {
                    // Only while loadCount is 1 does a tap notify the page manager;
                    // linkActionActive is raised around openUrl.
                    if (baseView.loadCount == 1) {
                        AppUtils.linkActionActive = true;
                        baseView.cancelTimer();
                    }
                    if (url.startsWith("tel://")) {
                        url = url.substring(0, 4) + url.substring(6, url.length());
                    }
                    baseView.openUrl(url, baseView);
                    AppUtils.linkActionActive = false;
                    res = true;
                }
                break;
            }
            default:
                // Any other action, such as a move or cancel, drops the pressed look and is left
                // to TextView.
                pressed = false;
                res = super.onTouchEvent(event);
        }
        return res;
    }

}

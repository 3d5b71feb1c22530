/*
 * Draws and drives a single-choice button in one of three modes, chosen in onDraw by which field
 * is set: imageKey gives a background image split into two halves, specialLabel gives a text-only
 * popup entry, and otherwise a bitmap or hand-drawn circle indicator sits left of wrapped text.
 * reset must run after setStyle and after the button is placed in its parent, since it reads the
 * style, the layout params and the parent, and it fills wrappedLines, the bitmaps and the measured
 * size that onMeasure and onDraw use. A tap ends in onTouchEvent, which fills the popup host's
 * spinner, sorts a linked ReportTable, or calls selectExclusive to uncheck the group and push the
 * option lists through AppUtils.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio button rendered with custom drawing.
 * It draws either a two-state background image, an indicator bitmap or a
 * drawn circle, together with a wrapped text label.
 */
public final class RadioButtonField extends RadioButton implements
        StyledView {

    String detailText;

    String extraInfo;

    String specialLabel;

    /**
     * Origin of all drawing in onDraw; drawX is also added into the width computed in reset.
     */
    int drawX;
    int drawY;
    /**
     * Equal share of the width when the parent is a ContainerView in image mode; onDraw centers
     * the label within it.
     */
    int cellWidth;

    /**
     * Set true by selectExclusive and not cleared there.
     */
    boolean selected;

    /**
     * When true, onDraw adds a green ring to a drawn circle and draws the wrapped text white on a
     * black bar.
     */
    boolean highlighted;

    /**
     * Returned by isVisible and set through setEnabled2.
     */
    private boolean marked;

    protected CssStyle textStyle;

    BallContainerLayout holder;

    protected String caption;

    /**
     * Compared with 1 and with the child count in mirrorBitmap to pick how each row is widened.
     */
    int layoutMode;

    int textColor;
    BaseView host;

    final int gap = 10;

    final int innerGap = 10;

    /**
     * Reported by onMeasure as is; starts as the screen width less two margins and is replaced in
     * reset.
     */
    int measuredWidth;

    /**
     * Starts as text size plus 10 and is replaced in reset by the style height, the wrapped-text
     * height or the background-image height.
     */
    int measuredHeight;

    /**
     * Width of the radioRight bitmap, or 15 when none is loaded; set in reset only with no width
     * style and no imageKey, and read by getWidth2.
     */
    private int iconWidth;

    /**
     * These four arrays are handed unchanged to AppUtils.applyViewStateOnUi together with the
     * checked state.
     */
    String[] optionNames;

    String[] optionValues;

    String[] optionHints;

    String[] optionExtras;

    /**
     * Left half of the background image, drawn when checked; bitmapSecond is the right half, drawn
     * when unchecked. Both are built in reset and recycled in applyView.
     */
    Bitmap bitmapFirst;

    Bitmap bitmapSecond;

    /**
     * Any non-null value selects the image mode in reset and onDraw; the value itself is not read
     * here.
     */
    String imageKey;

    /**
     * Sort applied to the linked table when tapped: "sortprice" or "sorttime".
     */
    String sortKey;

    /** name of the table that is sorted when this button is tapped */
    String linkKey;

    /** buttons sharing this key form one exclusive group */
    String groupKey;

    final int dotSpacing = 5;

    /**
     * Space between indicator and text, and on each side of the initial width; equals innerGap.
     */
    private int margin = innerGap;

    /**
     * Becomes the value of the option put into the popup spinner when a specialLabel entry is
     * tapped.
     */
    String ticketCode;

    /**
     * Text last drawn by onDraw; onTouchEvent reads it, so it stays null until the first draw.
     */
    String displayText;

    String subtitle;

    String fallbackText = null;

    // How the submitted value is encrypted (encryptMode attribute).
    String encryptType;

    // The truesave attribute: "yes" remembers this choice, and the value of the EditField tagged
    // targetTag (the reitem attribute), for the next visit.
    String trueSave;

    String targetTag;

    private final int strokeWidth = 2;

    /**
     * Creates a RadioButtonField with the given label.
     *
     * @param context current context
     */
    public RadioButtonField(Context context, String label, TextPaint paint, String groupKey, String linkKey,
                            String sortKey) {
        super(context);
        // The context must be a BaseView or this cast fails; host supplies resources, topBar and
        // addedViews later.
        this.host = (BaseView) context;
        // Leaves margin (10) on both sides, e.g. a 1080 screen gives 1060; reset usually replaces
        // it.
        measuredWidth = AppUtils.screenWidth - margin * 2;
        clearFocus();
        setFocusable(true);
        setText(label);
        // A null paint gets a default one; its size is overwritten just below in either case.
        if (null == paint) {
            paint = new TextPaint();
            paint.setTextSize(AppUtils.scaleDimension(14));
            paint.setTypeface(Typeface.DEFAULT);
        }
        this.paint = paint;
        // Overrides the size of any given paint: 18 scaled for the orgCity group, 14 scaled
        // otherwise.
        if (groupKey != null && groupKey.equalsIgnoreCase("orgCity")) {
            this.paint.setTextSize(AppUtils.scaleDimension(18));
        } else {
            this.paint.setTextSize(AppUtils.scaleDimension(14));
        }

        // E.g. a text size of 14 gives an initial height of 24.
        measuredHeight = (int) (this.paint.getTextSize() + 10);
        setChecked(false);
        this.groupKey = groupKey;
        this.linkKey = linkKey;
        this.sortKey = sortKey;
        setFocusableInTouchMode(true);
        ImageHelper.getRadioRightHalf(host);
    }

    /**
     * Widens every row to newWidth by repeating edge pixels and keeps the height. With
     * originalWidth 4 and newWidth 10, layoutMode 1 copies columns 0 to 3 then repeats column 3
     * six times; layoutMode equal to fieldCount repeats column 3 seven times then copies columns
     * 2, 1, 0; any other layoutMode fills all ten with column 3. On OutOfMemoryError it retries at
     * ARGB_4444 after a GC; other exceptions yield null.
     */
    private Bitmap mirrorBitmap(final Bitmap bitmap, final int newWidth, final int fieldCount) {
        int hSrc = 0;
        final int originalWidth = bitmap.getWidth();
        final int originalHeight = bitmap.getHeight();
        final int[] originalPixels = new int[originalWidth * originalHeight];
        final int[] newPixels = new int[newWidth * originalHeight];
        bitmap.getPixels(originalPixels, 0, originalWidth, 0, 0, originalWidth, originalHeight);
        // Extra pixels beyond the source width; the fieldCount branch writes scaledWidth + 1
        // copies of the last column before walking backwards.
        final int scaledWidth = newWidth - originalWidth;
        for (int h = 0, newWH = 0; h < originalHeight; ++h) {
            // reset the hSrc if different row[h]
            if (h > 0) {
                hSrc = h * originalWidth;
            }
            if (layoutMode == 1) {
                for (int w = 0; w < originalWidth; ++w) {
                    newPixels[newWH] = originalPixels[hSrc++];
                    ++newWH;
                }
                // stretch the last column of the row over the remaining width
                --hSrc;
                for (int i = originalWidth; i < newWidth; ++i) {
                    newPixels[newWH] = originalPixels[hSrc];
                    ++newWH;
                }
            } else if (layoutMode == fieldCount) {
                // Moves hSrc to one past the row end; the decrement below points it at the last
                // column.
                for (int w = 0; w < originalWidth; ++w) {
                    ++hSrc;
                }
                --hSrc;
                for (int i = 0; i <= scaledWidth; ++i) {
                    newPixels[newWH] = originalPixels[hSrc];
                    ++newWH;
                }
                // copy the row backwards into the rest of the width
                for (int i = scaledWidth + 1; i < newWidth; ++i) {
                    // Once hSrc would go below 0 the pixel keeps its initial 0, which is fully
                    // transparent.
                    if (--hSrc >= 0)
                        newPixels[newWH++] = originalPixels[hSrc];
                    else {
                        newWH++;
                        hSrc = 0;
                    }
                }
            } else {
                for (int w = 0; w < originalWidth; ++w) {
                    ++hSrc;
                }
                --hSrc;
                for (int i = 0; i < newWidth; ++i, ++newWH) {
                    newPixels[newWH] = originalPixels[hSrc];
                }
            }
        }
        Bitmap bp = null;
        try {
            bp = Bitmap.createBitmap(newPixels, newWidth, originalHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oome) {
            System.gc();
            System.runFinalization();
            bp = Bitmap.createBitmap(newPixels, newWidth, originalHeight, Bitmap.Config.ARGB_4444);
            oome.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bp;
    }

    /**
     * Passes a null paint so the constructor builds the default one.
     */
    static RadioButtonField create(Context context, String label, String groupKey, String linkKey, String sortKey) {
        return new RadioButtonField(context, label, null, groupKey, linkKey,
                sortKey);
    }

    /**
     * Returns the paint's text height, which onDraw uses as the indicator size.
     */
    private int getTextWidth() {
        // size of the drawn indicator, derived from the current paint
        return (int) AppUtils.getTextHeight(paint);
    }

    /**
     * Selects this button, reapplies the option state and repaints the host's top bar; always
     * returns false.
     */
    private boolean selectAndRefresh() {
        AppUtils.logLongText("radio x===0");
        AppUtils.logLongText("radio y===0");
        selectExclusive();

        // selectExclusive calls updateOptions before setChecked(true), so this second call is the
        // one that passes the checked state.
        AppUtils.applyViewStateOnUi((BaseView) getContext(), isChecked(), optionNames, optionValues, optionHints, optionExtras);

        host.topBar.invalidate();
        return false;
    }

    TextPaint paint;

    @Override
    public final String getText2() {
        return super.getText().toString();
    }

    /**
     * Frees both background halves; in image mode reset has to run again before the next draw.
     */
    @Override
    public final void applyView(final View view) {
        if (bitmapFirst != null && !bitmapFirst.isRecycled()) {
            bitmapFirst.recycle();
        }
        bitmapFirst = null;
        if (bitmapSecond != null && !bitmapSecond.isRecycled()) {
            bitmapSecond.recycle();
        }
        bitmapSecond = null;
    }

    final void bindView(final BaseView baseview) {
        updateOptions(baseview);
    }

    @Override
    public final void setStyle(final CssStyle cssstyle) {
        textStyle = cssstyle;
    }

    @Override
    public final void setHandler(final BallContainerLayout baseaction) {
        holder = baseaction;
    }

    @Override
    public final void setTitle2(final String s) {
        extraInfo = s;
    }

    @Override
    public final void setEnabled2(final boolean flag) {
        marked = flag;
    }

    @Override
    public final void setEncryptMode(final String mode) {
        encryptType = mode;
    }

    /**
     * Applies the style and computes the layout size.
     */
    @Override
    public final void reset() {

        // A positive style font size goes both to the TextView and to the paint used for measuring
        // and drawing.
        if (textStyle != null && textStyle.fontSize > 0) {
            setTextSize(textStyle.fontSize);
            paint.setTextSize(textStyle.fontSize);
        }
        if (textStyle != null && textStyle.height > 0) {
            setHeight(textStyle.height);
            measuredHeight = textStyle.height;
        }
        if (textStyle != null && textStyle.width > 0) {
            setWidth(textStyle.width);
            measuredWidth = textStyle.width;
        } else {
            // Without an explicit width, the width is the label plus the indicator and margin,
            // with 15 as the indicator width when no radioRight bitmap is loaded. With imageKey
            // set, the full MARGIN_LARGE is taken and later split among the group.
            if (null == imageKey) {
                // E.g. drawX 0, margin 10, an icon of 15 and text measuring 80 give a width of
                // 105.
                if (ImageHelper.radioRight != null)
                    iconWidth = ImageHelper.radioRight.getWidth();
                else
                    iconWidth = 15;
                // calculate measuredWidth at fixed icon location
                measuredWidth = (int) (drawX + margin + iconWidth + paint.measureText(getText()
                        .toString()));
            } else {
                measuredWidth = StyledView.MARGIN_LARGE;
            }
        }
        getText2();
        LinearLayout.LayoutParams linearlayout = null;
        // Existing LinearLayout params are reused; any other params type fails the cast and fresh
        // params of the measured size are used.
        try {
            linearlayout = (LinearLayout.LayoutParams) getLayoutParams();
        } catch (Exception e) {
            linearlayout = null;
            AppUtils.noOp();
        }
        if (linearlayout == null) {
            linearlayout = new LinearLayout.LayoutParams(measuredWidth, measuredHeight);
        }
        BaseView.setTextStyle(paint, textStyle != null ? textStyle.fontWeight : null);
        // The cap at MARGIN_LARGE - 10 applies only when a style is set without a width. With no
        // style, the measured width is kept.
        if (textStyle != null && textStyle.width <= 0 && measuredWidth >= StyledView.MARGIN_LARGE - 10) {

            // Both the params and measuredWidth take the capped value, so the wrapping below uses
            // it.
            linearlayout.width = (StyledView.MARGIN_LARGE - 10);
            measuredWidth = linearlayout.width;
        } else {
            linearlayout.width = measuredWidth;
        }
        if (textStyle != null && textStyle.height > 0) {
            linearlayout.height = measuredHeight;
        }
        // Text wraps to the final width and the height becomes text size plus 5 per line, e.g. 2
        // lines at size 20 give 50; measuredHeight adds a scaled 5 and overrides any style height
        // set above.
        wrappedLines = AppUtils.wrapText(getText2(), paint, measuredWidth, "");
        if (wrappedLines != null) {
            linearlayout.height = (int) (wrappedLines.length * (paint.getTextSize() + 5));
            measuredHeight = linearlayout.height + AppUtils.scaleDimension(5);
        }
        linearlayout.topMargin = 0;
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(linearlayout);
        // split the two-state background image into its checked and unchecked halves
        if (imageKey != null) {
            Bitmap bmp = ImageHelper.loadBitmap(host.getResources(), R.drawable.radio_bg);
            // The background is scaled to 8.125% of screen height at its own width, then cut at
            // half width into the two halves.
            Bitmap tmpBmp = AppUtils.scaleBitmap(bmp, bmp.getWidth(),
                    (int) (AppUtils.screenHeight * 0.08125f), 0);

            if (tmpBmp != null) {
                bitmapFirst = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth() >> 1,
                        tmpBmp.getHeight());
                bitmapSecond = Bitmap.createBitmap(tmpBmp, tmpBmp.getWidth() >> 1, 0,
                        tmpBmp.getWidth() >> 1, tmpBmp.getHeight());
                if (!tmpBmp.isRecycled()) {
                    tmpBmp.recycle();
                }
                // A style height wins over the image height.
                if (textStyle != null && textStyle.height > 0) {
                    setHeight(textStyle.height);
                    measuredHeight = textStyle.height;
                } else
                    measuredHeight = bitmapFirst.getHeight();
            }
            // In image mode the parent is also cast to ContainerView unconditionally below, so
            // such buttons must sit in one.
            View v = (View) getParent();
            // inside a RadioGroup2 every button gets an equal share of the width
            if (v instanceof ContainerView) {
                ContainerView parentRadio = (ContainerView) v;
                int length = parentRadio.getChildCount();
                try {

                    // E.g. a width of 600 over 3 children gives 200 each; both halves are widened
                    // by mirrorBitmap, then scaled to that cell and the final height.
                    this.cellWidth = (measuredWidth / length);
                    measuredWidth = this.cellWidth;
                    bitmapFirst = mirrorBitmap(bitmapFirst, cellWidth, length);
                    bitmapFirst = Bitmap.createScaledBitmap(bitmapFirst, cellWidth, measuredHeight,
                            true);
                    bitmapSecond = mirrorBitmap(bitmapSecond, cellWidth, length);
                    bitmapSecond = Bitmap.createScaledBitmap(bitmapSecond, cellWidth, measuredHeight,
                            true);
                } catch (Exception e) {
                    AppUtils.noOp();
                }
            }
            ((ContainerView) getParent()).setHeight(measuredHeight);
            ((ContainerView) getParent()).setWidth(measuredWidth
                    * ((ContainerView) getParent()).getChildCount());
            ((ContainerView) getParent()).setStyle(textStyle);
        }
        // A color of 0 counts as unset for both text and background.
        if (textStyle != null && textStyle.color != 0) {
            setTextColor(textStyle.color);
        }
        if (textStyle != null && textStyle.backgroundColor != 0) {
            setBackgroundColor(textStyle.backgroundColor);
        }
    }

    /**
     * Applies this button's checked state and option lists to the view.
     *
     * @param baseview
     */
    public final void updateOptions(BaseView baseview) {
        // Pushes the current checked state, so the result depends on whether it runs before or
        // after setChecked.
        AppUtils.applyViewStateOnUi(baseview, isChecked(), optionNames, optionValues, optionHints, optionExtras);
    }

    /**
     * set the label of the radio button.
     */
    public final void setLabel(String label) {
        setText(label);
    }

    /**
     * return width needed
     */
    @Override
    public final int getWidth2() {
        // Reports only the indicator width plus a scaled 5, not the measured width; iconWidth
        // stays 0 until reset sets it.
        return iconWidth + AppUtils.scaleDimension(5);
    }

    /**
     * return height needed.
     */
    @Override
    public final int getHeight2() {
        return measuredHeight;
    }

    @Override
    public final View getView() {
        return this;
    }

    /**
     * return visibility.
     */
    @Override
    public final boolean isVisible() {
        // Returns the flag set by setEnabled2, not the View's visibility.
        return marked;
    }

    @Override
    public final CssStyle getStyle() {
        return textStyle;
    }

    @Override
    public final BallContainerLayout getAction() {
        return holder;
    }

    /**
     * <h2>set check and relevant.</h2>
     */
    public final void selectExclusive() {
        // Both locals are the same context, which must be a BaseView.
        BaseView parent = (BaseView) getContext();
        BaseView baseview = (BaseView) getContext();
        ViewGroup parentViewGroup = (ViewGroup) getParent();
        // Inside a ContainerView every child is unchecked, this one included, and every child must
        // be a RadioButtonField or the cast fails.
        if (parentViewGroup instanceof ContainerView) {
            ContainerView radiogroup2 = (ContainerView) parentViewGroup;
            // uncheck all radio
            for (int i = 0, n = radiogroup2.getChildCount(); i < n; ++i) {
                RadioButtonField child = (RadioButtonField) radiogroup2.getChildAt(i);
                child.setChecked(false);
                child.invalidate();

            }
        } else {
            // Otherwise only host-level buttons whose groupKey equals this one are unchecked; a
            // null groupKey matches none.
            int i = 0, count = baseview.addedViews.size();
            for (i = 0; i < count; ++i) {
                Object v = baseview.addedViews.elementAt(i);
                if ((null != v) && !(v instanceof EmptyLayoutItem)) {
                    if (v instanceof RadioButtonField) {
                        final RadioButtonField rbf = (RadioButtonField) v;
                        if (null != rbf.groupKey && rbf.groupKey.equals(this.groupKey)) {
                            rbf.setChecked(false);
                            rbf.invalidate();
                        }
                    }
                }
            }
        }
        // update options that can be calculated as early as possible
        updateOptions(parent);
        // Checked only after the group is cleared, so this button ends as the only checked one of
        // its group.
        setChecked(true);
        selected = true;
    }

    /**
     * Renders the radio button with its background image or indicator
     * and its text label.
     *
     * @param graphics the canvas to paint on
     */
    @Override
    protected final void onDraw(final Canvas graphics) {

        // Every mode draws relative to drawX and drawY, except the wrapped-text baselines of the
        // last mode, which are measured from the view top.
        final int x = drawX;
        final int y = drawY;

        if (imageKey != null) {
            paint.setAntiAlias(true);
            BaseView.setTextStyle(paint, textStyle != null ? textStyle.fontWeight : null);
            // Checked shows the left half with dark blue text; unchecked shows the right half with
            // grey text.
            if (isChecked()) {
                graphics.drawBitmap(bitmapFirst, x, y, paint);
                paint.setColor(0xff003380);
            } else {
                graphics.drawBitmap(bitmapSecond, x, y, paint);
                paint.setColor(0xff5e5f5e);
            }
            // draw the label centered on the background image
            if (null != getText()) {
                displayText = getText().toString();
                paint.setTypeface(Typeface.DEFAULT);
                // The shift binds after the subtraction, which centers the text in the cell:
                // cellWidth 200 and text 80 place it at x + 60.
                final int mLeft = x + (cellWidth - (int) paint.measureText(displayText) >> 1);
                // The baseline sits at half of image height plus text size: height 60 and size 20
                // give y + 40.
                final int mTop = y
                        + (bitmapFirst.getHeight() + (int) paint.getTextSize() >> 1);
                BaseView.setTextStyle(paint, textStyle != null ? textStyle.fontWeight : null);
                graphics.drawText(displayText, mLeft, mTop, paint);
            }

        } else if (specialLabel != null) {
            paint.setAntiAlias(true);
            // No indicator is drawn in this mode; its size only offsets the text and sizes the
            // focus bar.
            final int iconSize = getTextWidth();
            final int drawLeft = x + iconSize + margin;
            if (null != getText()) {
                displayText = getText().toString();
                BaseView.setTextStyle(paint, textStyle != null ? textStyle.fontWeight : null);
                if (isFocused()) {
                    paint.setColor(0xff2874dc);
                    // The focus bar ends at the text end or at measuredWidth - iconSize - margin,
                    // whichever is smaller.
                    int fbgRight = (int) (paint.measureText(displayText) + drawLeft < measuredWidth - iconSize
                            - margin ? paint.measureText(displayText) + drawLeft : measuredWidth
                            - iconSize
                            - margin);
                    paint.setStyle(Paint.Style.FILL);
                    graphics.drawRect(drawLeft, y, fbgRight, y + iconSize + margin,
                            paint);
                    BaseView.setTextStyle(paint, textStyle != null ? textStyle.fontWeight : null);
                } else {
                    BaseView.setTextStyle(paint, textStyle != null ? textStyle.fontWeight : null);
                }
                try {
                    textColor = getTextColors().getDefaultColor();
                } catch (Exception e) {
                    textColor = getCurrentTextColor();
                }
                paint.setColor(textColor);
                // Text is shortened to fit measuredWidth - iconSize - 10; with iconSize 20 and
                // margin 10 the baseline is y + 15 + 5 = y + 20.
                graphics.drawText(AppUtils.ellipsize(displayText, paint, (measuredWidth - iconSize - 10)), drawLeft, ((iconSize + margin)/2+y+iconSize*0.25f), paint);

            }

        } else {
            paint.setAntiAlias(true);
            try {
                textColor = getTextColors().getDefaultColor();
            } catch (Exception e) {
                textColor = getCurrentTextColor();
            }
            paint.setColor(textColor);
            int iconSize = getTextWidth();
            try {
                // Bitmaps are preferred; the circle below is drawn only when the needed bitmap is
                // not loaded.
                Bitmap icon = isChecked() ? ImageHelper.radioRight
                        : ImageHelper.radioLeft;
                if (icon != null)
                {
                    // Centered vertically: measuredHeight 40 and icon height 24 give y + 8; the
                    // text then starts after the bitmap's width.
                    graphics.drawBitmap(icon, x, y + (measuredHeight - icon.getHeight() >> 1),
                            paint);
                    iconSize = icon.getWidth();
                } else
                {
                    // Radius is 15 up to an iconSize of 30, else (iconSize - 4) / 2, e.g. 40 gives
                    // 18.
                    int radius = iconSize <= 30 ? 15 : (iconSize - 4) >> 1;
                    int circleLeft = x + radius + 2;
                    // The center sits half an iconSize above the bottom of the measured height.
                    int circleTop = y + measuredHeight - (iconSize >> 1);
                    paint.setColor(0xFFFFFFFF);
                    paint.setStyle(Paint.Style.FILL);
                    graphics.drawCircle(circleLeft, circleTop, radius, paint);
                    Shader mShader = new LinearGradient(0, circleTop - (radius - 1),
                            0, circleTop + (radius - 1), new int[]{0xff444444,
                            0xffFFFFFF}, null, Shader.TileMode.MIRROR);
                    paint.setShader(mShader);

                    /* draw circle */paint.setStyle(Paint.Style.STROKE);
                    graphics.drawCircle(circleLeft, circleTop, radius - 1, paint);

                    /* draw dot */
                    int moveDown = (radius - 2) / 3;
                    int moveDownInner = 2 * moveDown;
                    // The inner disc is green when checked and grey otherwise; its gradient starts
                    // a third of radius - 2 lower when checked (5 for radius 18) and twice that
                    // when not.
                    if (isChecked())
                    {
                        mShader = new LinearGradient(0, circleTop - (radius - 2)
                                + moveDown, 0, circleTop + (radius - 2)
                                + moveDown, new int[]{0xff00ff00,
                                0xff02400f}, null, Shader.TileMode.MIRROR);
                        paint.setShader(mShader);

                        graphics.drawCircle(circleLeft, circleTop,
                                (radius - 2), paint);

                    } else
                    {
                        mShader = new LinearGradient(0, circleTop - (radius - 2)
                                + moveDownInner, 0, circleTop + (radius - 2)
                                + moveDownInner, new int[]{0xff888888,
                                0xffffffff}, null, Shader.TileMode.MIRROR);
                        paint.setShader(mShader);
                        graphics.drawCircle(circleLeft, circleTop, (radius - 2),
                                paint);
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    // The shader is cleared so the rings below use plain colors.
                    paint.setShader(null);
                    // Highlight and focus both draw the same green ring just outside the circle.
                    if (highlighted) {
                        paint.setColor(0xff00ff00);
                        graphics.drawCircle(circleLeft, circleTop, radius + 1, paint);
                    }
                    if (isFocused()) {
                        paint.setColor(0xff00ff00);
                        graphics.drawCircle(circleLeft, circleTop, radius + 1, paint);
                    }
                    paint.setColor(0xff888888);
                    graphics.drawCircle(circleLeft, circleTop, (radius - 2), paint);
                }

            } catch (Exception ex) {
                // A drawing failure here still lets the text below be drawn.
                AppUtils.noOp();
            }
            // iconSize is the bitmap width when one was drawn, else the text height.
            int drawLeft = x + iconSize + margin;
            if (null != getText() && !getText().equals("")) {
                displayText = getText().toString();
                BaseView.setTextStyle(paint, textStyle != null ? textStyle.fontWeight : null);
                // Highlighted text is drawn white on a black bar clipped like the focus bar; the
                // branches below then draw the same lines again in black.
                if (highlighted) {
                    paint.setColor(0xff000000);
                    int fbgRight = (int) (paint.measureText(displayText) + drawLeft < measuredWidth - iconSize
                            - 10 ? paint.measureText(displayText) + drawLeft : measuredWidth
                            - iconSize
                            - 10);
                    paint.setStyle(Paint.Style.FILL);
                    graphics.drawRect(drawLeft, y, fbgRight, y + iconSize + 2,
                            paint);
                    paint.setColor(0xFFFFFFFF);
                    float nextY = paint.getTextSize();
                    for(int i = 0; wrappedLines != null && i < wrappedLines.length; i++) {
                        if(i > 0) {
                            // Baselines step by text size plus 5, e.g. 20, 45, 70 for size 20,
                            // matching the height reset reserved per line.
                            nextY += paint.getTextSize() + 5;
                        }
                        graphics.drawText(wrappedLines[i], drawLeft, nextY, paint);
                    }

                }
                if (isFocused()) {
                    paint.setColor(0xff000000);
                    float mFocusX = (int) (paint.measureText(displayText) + drawLeft < measuredWidth - iconSize
                            - 10 ? paint.measureText(displayText) + drawLeft : measuredWidth
                            - iconSize - 10);

                    paint.setStyle(Paint.Style.FILL);


                    BaseView.setTextStyle(paint, textStyle != null ? textStyle.fontWeight : null);
                    float tempY = paint.getTextSize();

                    // Nothing is drawn before reset has wrapped the text.
                    if (wrappedLines != null) {
                        float tempHeight = tempY;
                        for (int i = 0; i < wrappedLines.length; i++) {
                            if (i > 0) {
                                tempHeight += tempY+ 5;
                            }
                            graphics.drawText(wrappedLines[i], drawLeft, tempHeight,
                                    paint);
                        }
                    }
                } else {
                    paint.setColor(0xff000000);
                    BaseView.setTextStyle(paint, textStyle != null ? textStyle.fontWeight : null);
					float tempY = paint.getTextSize();
					if(wrappedLines!= null){
                    float tempHeight = tempY;
                    for(int i =0 ; i < wrappedLines.length ; i++){
                        if(i > 0){
                            tempHeight += tempY+ 5;
                        }
                        graphics.drawText(wrappedLines[i], drawLeft, tempHeight, paint);
                    }}
                }
            }
        }
    }

    /**
     * Label lines wrapped to measuredWidth by reset; null until then.
     */
    String[] wrappedLines;
    /**
     * <h3>closes the navigator when this button gains focus.</h3>
     */
    @Override
    protected final void onFocusChanged(final boolean hasFocus, final int direction,
                                        final Rect previouslyFocusedRect) {
        if (hasFocus) {
            BaseView.closeNavigator();
        }
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
    }

    /**
     * <h4>reports the precomputed width and height.</h4>
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Parent measure specs are ignored; the size comes from the constructor and reset.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * onTouchEvent.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent ev) {
        // Down and up are consumed without calling super, so RadioButton's own click toggle does
        // not run; checking happens only through selectAndRefresh.
        boolean result = true;
        AppUtils.printObject("text_" == displayText);
        // The switch-user flag is set when displayText is contained in that literal and cleared
        // otherwise, on every touch action.
        if(displayText != null && "切换用户".contains(displayText)){
            AppUtils.isSwitchUser = true;
        }
        else{
            AppUtils.isSwitchUser = false;
        }
		AppUtils.logLongText("LPUtils.isNoJHM===="+AppUtils.isSwitchUser);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Taking focus on down triggers onFocusChanged, which closes the navigator.
                requestFocus();
                break;
            }
            case MotionEvent.ACTION_UP: {

                // Picks a popup entry: its text and ticketCode replace the popup host's option, the
                // search text is cleared and the popup closes, without selecting this button.
                // Failures are swallowed.
                if (specialLabel != null) {
                    try {
                        final SpinnerItem option = new SpinnerItem(host, displayText);
                        option.value = ticketCode;
                        PopupMenuManager.spinner.clearOptions();
                        PopupMenuManager.spinner.addOption(option);
                        PopupMenuManager.spinner.setLabel(this.getText().toString());
                        if (null != PopupMenuManager.instance.scrollItem) {
                            PopupMenuManager.instance.scrollItem.setInputText("");
                        }
                        PopupMenuManager.instance.dialog.dismiss();
                        SpinnerField.popupShowing = false;
                    } catch (Exception e) {
                        AppUtils.noOp();
                    }
                } else if (linkKey != null) {
                	// sort the linked table by the chosen column
                    int i = 0, count = host.addedViews.size();
                    Object myview = null;
                    ReportTable in = null;
                	// Stops at the first ReportTable whose tableName equals linkKey.
                	for (i = 0; i < count; ++i) {
                        myview = host.addedViews.elementAt(i);
                        if (myview instanceof ReportTable) {
                            in = (ReportTable) myview;
                            if (in != null && null != in.tableName
                                    && in.tableName.equals(linkKey)) {
                                break;
                            }
                        }
                    }
                    // i < count only when a match broke the loop; sortKey values other than the
                    // two known ones leave the table unsorted, and selection happens either way.
                    if (i < count) {
                        if ("sortprice".equals(sortKey)) {
                            AppUtils.logLongText("sortprice !!!!!!!!!!!!!!!!!!!!!!!!!");
                            in.sortRowsByFloat();
                        } else if ("sorttime".equals(sortKey)) {
                            AppUtils.logLongText("sorttime !!!!!!!!!!!!!!!!!!!!!!!!!");
                            in.sortRowsByLong();
                        }
                    }
                    selectAndRefresh();
                } else {
                    selectAndRefresh();
                }

                break;
            }
            default: {
                // Move, cancel and all other actions go to the base class.
                result = super.onTouchEvent(ev);
                break;
            }
        }
        return result;
    }
}

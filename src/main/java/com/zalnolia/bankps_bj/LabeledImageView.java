package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

/**
 * LabeledImageView.java
 * 
 * LabeledImageView is used to draw/display pictures.
 */
public final class LabeledImageView extends ImageView implements StyledView {

    /**
     * The image need to be displayed.
     */
    Bitmap image;
    /**
     * The label string on the image.
     */
    private String label;
    /**
     * The text size of the label.
     */
    private final int defaultSize = 20;
    /**
     * The paint for drawing the label.
     */
    private TextPaint labelPaint;

    /**
     * The left padding of the view.
     */
    private int paddingLeft;
    /**
     * The top padding of the view.
     */
    private int paddingTop;
    /**
     * The right padding of the view.
     */
    private int paddingRight;
    /**
     * The bottom padding of the view.
     */
    private int paddingBottom;

    /**
     * The height of the view.
     */
    int height;
    /**
     * The width of the view.
     */
    int width;
    /**
     * The margin of the view.
     */
    int margin = 5;

    /**
     * Whether to enable focus of the view.
     */
    private boolean focusEnabled;

    /**
     * The BaseView which LabeledImageView belongs to.
     */
    private BaseView baseView;

    /**
     * The style of the LabeledImageView.
     */
    protected CssStyle style;

    /**
     * The BitMap instance for display the alternative image of the LabeledImageView.
     */
    private Bitmap altBitmap;
    /**
     * The caption of the LabeledImageView.
     */
    String caption;

    String imageName;
    /**
     * The name of the alternative image displayed in the LabeledImageView.
     */
    String altImageName;
    /**
     * Whether the alternative image is set.
     */
    boolean altSet, altActive;

    /**
     * Initialize the class instance.
     * 
     * @param c
     *            the context to build LabeledImageView.
     */
    public LabeledImageView(final Context c) {
        super(c);
        // The context must be a BaseView; any other Context fails this cast.
        this.baseView = (BaseView) c;
    }

    /**
     * Initialize the class instance.
     * 
     * @param c
     *            The context to build LabeledImageView.
     * @param bmp
     *            The bitmap for the LabeledImageView will display.
     */
    public LabeledImageView(final Context c, final Bitmap bmp) {
        super(c);
        this.baseView = (BaseView) c;
        if (bmp != null) {
            image = bmp;
        } else {
            // This constructor refuses a null bitmap instead of leaving the view empty.
            throw new NullPointerException("The image is NULL!");
        }
        setImage(image);
    }

    /**
     * Returns the text on the view. It is NULL here.
     * 
     * @return The text on the LabeledImageView. NULL for LabeledImage.
     */
    @Override
    public final String getText2() {
        return null;
    }

    /**
     * Set the bitmap instance as the LabeledImageView's image.
     * 
     * @param bmp
     *            The bitmap instance will be set as the image of the LabeledImageView.
     */
    final void setImage(final Bitmap bmp) {
        // A null argument keeps the current image, so the size and layout are recomputed from it.
        if (bmp != null) {
            image = bmp;
        }
        if (image != null) {
            // The style is read now, so setStyle() must come first; scaling needs both a width and
            // a height.
            if (style != null) {
                int w = 0;
                int h = 0;

                if (style != null && style.width != 0) {
                    w = style.width;
                }

                if (style != null && style.height != 0) {
                    h = style.height;
                }

                if (w > 0 && h > 0) {
                    image = Bitmap.createScaledBitmap(image, w, h, true);
                }

            }
            // The view size is the image plus padding plus a margin on each side, e.g. a 100x80
            // image gives 110x90, since the paddings are never assigned here and stay 0.
            height = image.getHeight() + paddingTop + paddingBottom + margin
                    * 2;
            width = image.getWidth() + paddingLeft + paddingRight + margin * 2;
            // The current layout params must be RadioGroup params, or this cast fails.
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) getLayoutParams();
            if (params == null) {
                params = new RadioGroup.LayoutParams(width, height);
            }
            // The image and params are applied on the UI thread, since setImage may be called from
            // other threads.
            baseView.runOnUiThread(new ImageUpdateTask(this, params));
        }
    }

    @Override
    public final void applyView(final View view) {
        if (altBitmap != null && !altBitmap.isRecycled()) {
            altBitmap.recycle();
        }
        altBitmap = null;
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        image = null;
    }

    @Override
    public final void setStyle(final CssStyle style) {
        this.style = style;
    }

    @Override
    public final void setHandler(final BallContainerLayout handler) {

    }

    @Override
    public final void setTitle2(final String caption) {
        this.caption = caption;
    }

    @Override
    public final void setEnabled2(final boolean enabled) {
        this.focusEnabled = enabled;
    }

    @Override
    public final void reset() {
        if (style != null && style.backgroundColor != 0) {
            this.setBackgroundColor(style.backgroundColor);
        }

        // Params take the size from setImage(); before any image is set they are 0x0.
        RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) getLayoutParams();
        if (params == null) {
            params = new RadioGroup.LayoutParams(0, 0);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * Set the Alternative image with the name of the alternative image.
     * 
     * @param imgName
     *            The name of the alternative image.
     */
    final void setAltImage(final String imgName) {
        // Only the name and flags are recorded; onDraw keeps drawing image while altBitmap is
        // null.
        if (imgName != null) {
            altSet = true;
            altImageName = imgName;
            altActive = true;
        } else {
            altSet = false;
            altImageName = null;
            altActive = false;
        }
    }

    @Override
    public final int getWidth2() {
        return width;
    }

    final void setLabel(final String label) {
        if (labelPaint == null) {
            // The paint is created once; the size set here is replaced on every draw that shows a
            // label.
            labelPaint = new TextPaint();
            labelPaint.setTextSize(AppUtils
                    .scaleDimension(AppConfig.fontSizeMedium));
            if (AppUtils.scaleFactor < 1.0f) {
                labelPaint.setTextSize(10.0f);
            }
        }
        this.label = label;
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
        return focusEnabled;
    }

    @Override
    public final CssStyle getStyle() {
        return style;
    }

    @Override
    public final BallContainerLayout getAction() {
        return null;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        if (image != null) {
            // The default top offset is paddingTop plus three margins (15); detail and main views
            // use a small scaled offset instead.
            int top = paddingTop + margin * 3;
            if (baseView instanceof BOCDetailView) {
                top = AppUtils.scaleDimension(5);
            } else if (baseView instanceof BOCMainView) {
                top = AppUtils.scaleDimension(2);
            }
            // The alternative bitmap is centred using the main image's width, not its own.
            if (altActive && altBitmap != null) {
                // labelPaint may still be null if no label was set; drawBitmap accepts a null
                // paint.
                canvas.drawBitmap(altBitmap,
                        (width - image.getWidth()) >> 1, top, labelPaint);
            } else {
                canvas.drawBitmap(image, (width - image.getWidth()) >> 1,
                        top, labelPaint);
            }
            if (label != null) {
                labelPaint.setColor(Color.BLACK);
                labelPaint.setTextSize(AppUtils.scaleDimension(defaultSize));
                labelPaint.setAntiAlias(true);
                BaseView.setTextStyle(labelPaint,
                        (style != null) ? style.fontFamily : null);
                // The label baseline lies 20 scaled pixels below the image bottom.
                String shownLabel = AppUtils.ellipsize(label, labelPaint, width
                        - paddingLeft - paddingRight);
                canvas.drawText(shownLabel, (width - (int) labelPaint
                        .measureText(shownLabel)) >> 1, top + image.getHeight()
                        + AppUtils.scaleDimension(defaultSize), labelPaint);
            }
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        // The size is fixed by setImage() and ignores the parent's measure specs, so the view
        // measures 0x0 until an image is set.
        this.setMeasuredDimension(width, height);
    }
}

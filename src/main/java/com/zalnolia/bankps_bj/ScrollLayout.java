/*
 * A LinearLayout, implementing StyledView, that paints an optional shape background and bitmap and
 * scrolls itself vertically on touch moves. The background is kept over the visible area by
 * tracking scrollY. On a move it scrolls to scrollOffset + scrollExtent, limited by viewportLimit
 * for positive extents. width, height, scrollExtent and scrollOffset are not assigned within this
 * class. Most StyledView methods do nothing or return null, false or zero-like values, and
 * applyView recycles the bitmap.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public final class ScrollLayout extends LinearLayout implements StyledView {
    private Bitmap bitmap;
    private ShapeDrawable shapeBackground;
    private Paint paint = new Paint();

    int scrollExtent;
    int scrollOffset;
    int width;
    int height;
    /**
     * Set from the constructor argument; positive-extent scrolling keeps height plus scroll
     * position at or below this value.
     */
    int viewportLimit;

    public ScrollLayout(Context paramContext, int paramInt) {
        super(paramContext);
        this.viewportLimit = paramInt;
    }

    @Override
    public final String getText2() {
        return null;
    }

    @Override
    public final void setHandler(BallContainerLayout action) {
    }

    @Override
    public final void setEnabled2(boolean val) {
    }

    @Override
    public final void setStyle(CssStyle style) {

    }

    public final void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
    }

    public final void setShapeBackground(ShapeDrawable background) {
        this.shapeBackground = background;
    }

    @Override
    public final void setTitle2(String s) {
    }

    @Override
    public final void applyView(View newRoot) {
        // The bitmap is recycled and the reference dropped, so onDraw stops drawing it; the child
        // views are then refreshed.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
        AppUtils.refreshChildViews(this);
    }

    @Override
    public final BallContainerLayout getAction() {
        return null;
    }

    @Override
    public final CssStyle getStyle() {
        return null;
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
    public final void reset() {
    }

    /**
     * getView returns null and isVisible returns false.
     */
    @Override
    public final View getView() {
        return null;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollY = getScrollY();
        if (this.shapeBackground != null) {
            // Bounds follow scrollY so the background covers the visible area; scrollY 100 and
            // height 400 give a top of 100 and a bottom of 500.
            this.shapeBackground.setBounds(0, scrollY, this.width, scrollY + height);
            this.shapeBackground.draw(canvas);
        }
        // The bitmap is drawn at content origin, so it scrolls with the content.
        if (this.bitmap != null)
            canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
        switch (paramMotionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example with height 400, offset 100 and limit 600: an extent of 50 gives 550 <
                // 600, so the scroll goes to 150; an extent of 150 reaches 650, so the scroll goes
                // to 600 - 400 = 200.
                if (scrollExtent > 0) {
                    if (height + scrollOffset < viewportLimit) {
                        if (height + scrollOffset + scrollExtent < viewportLimit) {
                            scrollTo(0, scrollOffset + scrollExtent); //scrollTo平移
                        } else {
                            scrollTo(0, viewportLimit - height);
                        }
                    }

                } else {
                    // A zero or negative extent scrolls only when the target is not above 0;
                    // scrollOffset is not updated, so repeated moves reach the same position.
                    if (scrollOffset + scrollExtent >= 0) {
                        scrollTo(0, scrollOffset + scrollExtent);
                    }
                }
                break;
            default:
                super.onTouchEvent(paramMotionEvent);
                break;
        }
        // Returns true for every event, so the layout consumes all touches.
        return true;
    }
}

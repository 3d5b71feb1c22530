/*
 * Row view of a ReportTable that adds StyledView children after resetting them and drives the
 * table from raw touches. A press selects the row and turns on the table's highlight. Movement
 * over 5 px scrolls the whole table sideways and cancels the click, and a release without movement
 * dispatches the click. The table is reached through the scrollView field; ReportTable.scrollOwner
 * is set on construction and cleared by applyView.
 */
package com.zalnolia.bankps_bj;

import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row inside a ReportTable that turns raw touches into a highlight, a click or a horizontal scroll
 * of that view.
 */
final class ScrollRow extends LinearLayout implements StyledView
{    
    public ScrollRow(final ComponentGroup owner, final ReportTable inputView, final ComponentGroup row) {
        // The row uses the table's host as its context.
        super(inputView.host);
        this.owner = owner;
        this.scrollView = inputView;
        // Each new row records its ReportTable as the static scroll owner; applyView clears it
        // again.
        ReportTable.scrollOwner = inputView;
        this.row = row;
        this.setFocusable(false);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }
    
    @Override
    public final String getText2() {
        return null;
    }
    
    @Override
    public final void applyView(final View view) {
        AppUtils.refreshChildViews(this);
        if (ReportTable.scrollOwner != null) {
            ReportTable.scrollOwner = null;
        }
    }
    
    @Override
    public final void setStyle(final CssStyle cssStyle) {
    }
    
    @Override
    public final void setHandler(final BallContainerLayout ballContainerLayout) {
    }
    
    @Override
    public final void setTitle2(final String s) {
    }
    
    @Override
    public final void setEnabled2(final boolean b) {
    }
    
    @Override
    public final void addView(final View view) {
        try {
            // Each child must be a StyledView: reset sizes it before its own view is added, and
            // any other view or failure is dropped silently.
            final StyledView styledView = (StyledView)view;
            styledView.reset();
            super.addView(styledView.getView());
        }
        catch (Exception ex) {
            AppUtils.noOp();
        }
    }
    
    @Override
    public final void reset() {
    }
    
    @Override
    public final int getWidth2() {
        return 0;
    }
    
    @Override
    public final int getHeight2() {
        return 0;
    }
    
    @Override
    public final View getView() {
        return null;
    }
    
    @Override
    public final boolean isVisible() {
        return false;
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
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }
    
    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        final int x = (int)motionEvent.getX();
        final int y = (int)motionEvent.getY();
        try {
            switch (action) {
                case 0: {
                    // The press records the table's scroll position and the touch point, which the
                    // move branch uses as its origin.
                    this.startScrollX = this.scrollView.getScrollX();
                    this.downX = (int)motionEvent.getX();
                    this.startScrollY = this.scrollView.getScrollY();
                    this.downY = (int)motionEvent.getY();
                    // The row is selected and highlighted on press; the table height and the
                    // scroll wrapper's vertical offset are saved, and the wrapper becomes the
                    // shared gesture handler.
                    ReportTable.updateSelectedRow(this.scrollView, this.row);
                    this.scrollView.highlighting = true;
                    this.moved = false;
                    this.scrollView.invalidate();
                    this.originalHeight = this.scrollView.getLayoutParams().height;
                    if (this.scrollView.scrollWrapper != null) {
                        BOCDetailView.gestureHandler = this.scrollView.scrollWrapper;
                        this.scrollView.scrollWrapper.scrollOffset = this.scrollView.scrollWrapper.getScrollY();
                    }
                    // Returning true on press is what lets the row receive the following move and
                    // up events.
                    return true;
                }
                case 1: {
                    ReportTable.updateSelectedRow(this.scrollView, this.row);
                    // A release with no movement past the threshold counts as a click on the
                    // table.
                    if (!this.moved) {
                        this.scrollView.dispatchClick();
                    }
                    this.scrollView.highlighting = false;
                    this.scrollView.invalidate();
                    return true;
                }
                case 2: {
                    // Movement over 5 px on either axis marks the gesture as a drag;
                    // BaseView.pageIndex serves as the visible width here and defaults to 300
                    // scaled pixels.
                    if (Math.abs(x - this.downX) > 5 || Math.abs(y - this.downY) > 5) {
                        this.moved = true;
                        if (BaseView.pageIndex == 0) {
                            BaseView.pageIndex = AppUtils.scaleDimension(300);
                        }
                        // Drag horizontally, clamped between the left edge and the last visible page.
                        if (this.scrollView.totalWidth > BaseView.pageIndex) {
                            // Scrolling the table moves this row under the finger, so x is
                            // corrected by the scroll applied since the press to give a steady
                            // finger position n.
                            final int n = this.startScrollX - this.scrollView.getScrollX() + x;
                            if (n - this.downX > 0) {
                                int n2;
                                // Dragging right lowers the scroll and stops at 0: from
                                // startScrollX 100, a 40 px drag gives 60 and a 150 px drag gives
                                // 0.
                                if (n - this.downX > this.startScrollX) {
                                    n2 = 0;
                                }
                                else {
                                    n2 = this.startScrollX - n + this.downX;
                                }
                                this.scrollView.scrollTo(n2, 0);
                            }
                            else if (this.scrollView.totalWidth > BaseView.pageIndex + this.startScrollX) {
                                int startScrollX;
                                // Dragging left raises the scroll up to totalWidth minus the
                                // visible width: with totalWidth 900, width 300 and start 100, a
                                // 50 px drag gives 150 and a 700 px drag stops at 600.
                                if (this.downX - n > this.scrollView.totalWidth - BaseView.pageIndex - this.startScrollX) {
                                    startScrollX = this.scrollView.totalWidth - BaseView.pageIndex;
                                }
                                else {
                                    startScrollX = this.downX - n + this.startScrollX;
                                }
                                this.scrollView.scrollTo(startScrollX, 0);
                            }
                        }
                    }
                    // Every move clears the highlight, even one below the threshold.
                    this.scrollView.highlighting = false;
                    return true;
                }
                default: {
                    // Other actions, such as cancel, clear the highlight and go to LinearLayout
                    // handling.
                    this.scrollView.highlighting = false;
                    return super.onTouchEvent(motionEvent);
                }
            }
        }
        catch (Exception ex) {
            // Errors during touch handling are swallowed, and the event is still reported as
            // handled.
            AppUtils.noOp();
            return true;
        }
    }
    
    final ComponentGroup owner;
    final ComponentGroup row;
    private final ReportTable scrollView;
    boolean moved;
    private int originalHeight;
    private int downX;
    private int downY;
    private int startScrollX;
    private int startScrollY;
}

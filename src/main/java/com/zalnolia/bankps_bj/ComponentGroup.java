/*
 * Groups child StyledViews under one ScrollRow container that a ReportTable hosts. buildContainer
 * creates that row from the group's current state, and reset copies size and colour from the
 * attached CssStyle. Most StyledView methods are empty or return fixed values, so the group
 * contributes little beyond its height and its container view.
 */
package com.zalnolia.bankps_bj;

import android.view.Gravity;
import android.view.View;

import android.widget.LinearLayout;
import java.util.ArrayList;

public final class ComponentGroup implements StyledView
{    
    // Creates the horizontal row that hosts this group's children inside the given list view.
    static void buildContainer(final ComponentGroup group, final ReportTable inputView) {
        // The group is passed as both owner and row, so touches on the row highlight and click
        // this group in the ReportTable.
        group.container = new ScrollRow(group, inputView, group);
        group.container.setPadding(10, 2, 10, 2);
        group.container.setOrientation(LinearLayout.VERTICAL);
        // The colour is read only once, here, so reset must run before buildContainer for a
        // layoutInfo background colour to reach the row.
        group.container.setBackgroundColor(group.backgroundColor);
        group.container.setGravity(Gravity.CENTER_VERTICAL);
    }
    
    /**
     * Returns null for an index out of range, because the list's exception is swallowed, and for
     * EmptyLayoutItem placeholder entries; any other entry is cast to a View.
     */
    public final View getChildView(final int index) {
        View v = null;
        try {
            final Object c = children.get(index);
            if (!(c instanceof EmptyLayoutItem)) {
                v = (View)c;
            }
        }
        catch (Exception ex) {}
        return v;
    }
    
    @Override
    public final String getText2() {
        return null;
    }
    
    @Override
    public final void applyView(final View view) {
        // Releases the shared sort-arrow bitmap before refreshing the child views, and nulls it so
        // a later call skips the recycle.
        if (ReportTable.sortArrow != null && !ReportTable.sortArrow.isRecycled()) {
            ReportTable.sortArrow.recycle();
            ReportTable.sortArrow = null;
        }
        AppUtils.refreshChildViews(view);
    }
    
    public final void addChild(final StyledView styledView) {
        styledView.setEnabled2(true);
        this.children.add(styledView);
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
    public final void reset() {
        // A zero colour or height in layoutInfo counts as unset and keeps the current value:
        // height 0 leaves measuredHeight alone, while height 40 replaces it.
        if (this.layoutInfo != null) {
            if (this.layoutInfo.backgroundColor != 0) {
                this.backgroundColor = this.layoutInfo.backgroundColor;
            }
            if (this.layoutInfo.height != 0) {
                this.measuredHeight = this.layoutInfo.height;
            }
        }
    }
    
    @Override
    public final int getWidth2() {
        return 0;
    }
    
    @Override
    public final int getHeight2() {
        return this.measuredHeight;
    }
    
    @Override
    public final View getView() {
        return this.container;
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
    
    final public int getChildCount() {
        return (this.children != null) ? this.children.size() : 0;
    }

    int                anchorIndex = -1;
    int selectedIndex = -1;
    int                measuredHeight;
    int                measuredWidth;
    int weightX = 1;
    int weightY = 1;
    int backgroundColor = 0;
    /**
     * Holds the StyledView children added by addChild; getChildView treats any EmptyLayoutItem
     * entries as empty slots.
     */
    ArrayList<Object> children = new ArrayList<Object>();
    ScrollRow container;
    protected CssStyle layoutInfo;
}

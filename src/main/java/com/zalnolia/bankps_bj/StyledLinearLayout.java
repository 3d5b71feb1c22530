/*
 * A LinearLayout that meets StyledView with empty or default stubs, so it reports no style, text
 * or action and a size of 0; applyView hands the given view to AppUtils.refreshChildViews. Its
 * real work is measuring: totalWidth and totalHeight walk the children and add up their StyledView
 * sizes and margins.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public final class StyledLinearLayout extends LinearLayout implements StyledView {
    public StyledLinearLayout(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public final int getHeight2() {
        return 0;
    }

    @Override
    public final void applyView(View v) {
        AppUtils.refreshChildViews(v);
    }

    @Override
    public final String getText2() {
        return null;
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
    public final void reset() {
    }

    @Override
    public final void setHandler(BallContainerLayout ball) {
    }

    @Override
    public final void setTitle2(String title) {
    }

    @Override
    public final CssStyle getStyle() {
        return null;
    }

    /**
     * Adds each child's getWidth2 plus its left and right margins, and descends into nested
     * StyledLinearLayouts because their own getWidth2 is 0; a nested layout's own margins are not
     * added. Children are summed side by side whatever the orientation: widths 100 and 50 with
     * margins of 5 on each side give 170. A child that is not a StyledView is skipped; if only the
     * layout-params cast fails, its width counts without margins.
     */
    public final int totalWidth() {
        int width = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof StyledLinearLayout) {
                width += ((StyledLinearLayout) v).totalWidth();
            } else {
                try {
                    width += ((StyledView) v).getWidth2();
                    LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                    width += lp.leftMargin + lp.rightMargin;
                } catch (Exception e) {
                    AppUtils.noOp();
                }
            }
        }
        return width;
    }

    /**
     * Same walk as totalWidth with getHeight2 and top and bottom margins, added in one step, so a
     * failing cast adds nothing for that child.
     */
    public final int totalHeight() {
        int height = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof StyledLinearLayout) {
                height += ((StyledLinearLayout) v).totalHeight();
            } else {
                try {
                    LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                    height += ((StyledView) v).getHeight2() + lp.topMargin + lp.bottomMargin;
                } catch (Exception e) {
                    AppUtils.noOp();
                }
            }
        }
        return height;
    }

    @Override
    public final void setStyle(CssStyle style) {
    }

    @Override
    public final int getWidth2() {
        return 0;
    }

    @Override
    public final BallContainerLayout getAction() {
        return null;
    }

    @Override
    public final void setEnabled2(boolean enabled) {
    }
}

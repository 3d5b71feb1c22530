/*
 * Lays out `StyledView` children in one horizontal row and sizes the row from its children.
 * `addView` resets each child before inserting it, and `reset` sums widths plus horizontal margins
 * and takes the tallest height plus vertical margins. Some child types then override that size:
 * they force full width with zero margins, or, for `LPLotteryTable`, the full screen width. The
 * result is cached for `getWidth2` and `getHeight2`, and touches are forwarded to the parent view.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LPRowPanel extends LinearLayout implements Refreshable {
   private boolean fullWidth;
   private int contentWidth;
   private int contentHeight;

   public LPRowPanel(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public LPRowPanel(Context context) {
      super(context);
      this.setOrientation(LinearLayout.HORIZONTAL);
      // The row starts as match-parent width and wrap-content height until `reset` computes a
      // size.
      this.setLayoutParams(new LayoutParams(-1, -2));
      this.setGravity(Gravity.CENTER_VERTICAL);
   }

   @Override
   public final String getText2() {
      return null;
   }

   @Override
   public final void applyView(View view) {
      AppUtils.refreshChildViews(this);
   }

   @Override
   public final void setStyle(CssStyle style) {
   }

   @Override
   public final void setHandler(BallContainerLayout data) {
   }

   @Override
   public final void setTitle2(String value) {
   }

   @Override
   public final void setEnabled2(boolean fullWidth) {
      this.fullWidth = fullWidth;
   }

   @Override
   public void addView(View childView) {
      // A child that is not a `StyledView` throws `ClassCastException`, which is caught, so that
      // child is silently not added. Each added child is reset first, so its size is known when
      // the row is measured.
      try {
         StyledView child = (StyledView)childView;
         child.reset();
         super.addView(child.getView());
      } catch (Exception exception) {
         AppUtils.noOp();
      }

   }

   @Override
   public final void reset() {
      int totalWidth = 0;
      int maxHeight = 0;
      boolean hasSubmenu = false;
      boolean hasLottery = false;
      int childCount = this.getChildCount();

      for(int index = 0; index < childCount; ++index) {
         View child = this.getChildAt(index);

         try {
            if(child instanceof StyledLinearLayout) {
               // A `StyledLinearLayout` reports its own totals, and no margins are added for it.
               totalWidth += ((StyledLinearLayout)child).totalWidth();
               maxHeight = Math.max(maxHeight, ((StyledLinearLayout)child).totalHeight());
            } else {
               totalWidth += ((StyledView)child).getWidth2();
               int childHeight = ((StyledView)child).getHeight2();

               try {
                  LayoutParams params = (LayoutParams)child.getLayoutParams();
                  // Each `LabeledImageView` except the last child gets 5 more pixels of right
                  // margin, keeping gaps between images but not after the final one.
                  if(child instanceof LabeledImageView && index < childCount - 1) {
                     params.rightMargin += 5;
                  }

                  if(child instanceof LinkTextView && "submenu".equals(((LinkTextView)child).kind)) {
                     hasSubmenu = true;
                  }

                  if(child instanceof LPCoverFlow) {
                     // The negative vertical margins let the cover flow overlap its neighbours and
                     // are subtracted from the height counted for it.
                     params.topMargin = AppUtils.scaleDimension(-60);
                     params.bottomMargin = AppUtils.scaleDimension(-20);
                  }

                  // These child types make the whole row full width; `fullWidth` is only ever set
                  // to true here. Their margins are zeroed, so they add nothing to the totals.
                  if(child instanceof LPLotteryCardFlow || child instanceof LPDoubleBall || child instanceof LPThreeDFucai || child instanceof LPMenuController || child instanceof LPLotteryTable) {
                     this.fullWidth = true;
                     params.leftMargin = 0;
                     params.topMargin = 0;
                     params.rightMargin = 0;
                     params.bottomMargin = 0;
                  }

                  if(child instanceof LPLotteryTable) {
                     hasLottery = true;
                  }

                  // A child 100 wide with left and right margins of 5 and 10 adds 115 to the
                  // width.
                  totalWidth += params.leftMargin + params.rightMargin;
                  childHeight += params.topMargin + params.bottomMargin;
               } catch (Exception exception) {
                  AppUtils.noOp();
               }

               // Without readable layout params the child height counts without margins.
               maxHeight = Math.max(maxHeight, childHeight);
            }
         } catch (Exception exception) {
            AppUtils.noOp();
         }
      }

      ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
      // If every child reports zero or fails, the existing layout size is left unchanged.
      if(totalWidth > 0) {
         layoutParams.width = totalWidth;
      }

      if(maxHeight > 0) {
         layoutParams.height = maxHeight;
      }

      // The overrides run in order, so the last match wins. A row with neither a full-width child
      // nor a submenu link is set to `MARGIN_LARGE` wide. A row holding an `LPLotteryTable` has
      // `fullWidth` set, so this step is skipped and it gets the screen width below.
      if(!this.fullWidth && !hasSubmenu) {
         layoutParams.width = StyledView.MARGIN_LARGE;
      }

      if(hasLottery) {
         layoutParams.width = AppUtils.screenWidth;
      }

      this.setLayoutParams(layoutParams);
      // `getWidth2` and `getHeight2` return these cached values, which stay 0 until `reset` has
      // run.
      this.contentWidth = layoutParams.width;
      this.contentHeight = layoutParams.height;
   }

   @Override
   public final int getWidth2() {
      return this.contentWidth;
   }

   @Override
   public final int getHeight2() {
      return this.contentHeight;
   }

   @Override
   public final View getView() {
      return this;
   }

   @Override
   public final boolean isVisible() {
      return this.fullWidth;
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
   public final void refresh() {
   }

   @Override
   public boolean onTouchEvent(MotionEvent motionEvent) {
      boolean consumed = false;

      try {
         // Returns the parent's result; if the parent is null or not a `View`, the exception is
         // caught and the touch is reported as not consumed.
         consumed = ((View)this.getParent()).onTouchEvent(motionEvent);
      } catch (Exception exception) {
         AppUtils.noOp();
      }

      return consumed;
   }
}

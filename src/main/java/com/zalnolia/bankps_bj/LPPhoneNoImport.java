/*
 * Wraps an optional prefix label and an `EditField` in one horizontal row inside a vertical
 * layout. The caller supplies the parts through `setPrefix` and `setInput`; `reset` fixes the size
 * and runs `PhoneNoRefreshRunnable` on the UI thread, and `buildRow` adds the row once. `getText2`
 * exposes the typed text, and `isVisible` reports the flag passed to `setEnabled2`.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class LPPhoneNoImport extends LinearLayout implements StyledView {
   LabelTextView prefix = null;
   BaseView activity = null;
   LinearLayout container = null;
   int viewWidth = 0;
   private int viewHeight = 0;
   private String labelText = "";
   private CssStyle config = null;
   private boolean fullWidth = false;
   EditField input = null;

   public LPPhoneNoImport(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public LPPhoneNoImport(final Context context, final String label) {
      super(context);
      this.activity = (BaseView)context;
      this.labelText = label;
      this.setOrientation(LinearLayout.VERTICAL);
   }

   // Builds the row holding the prefix and the input field once.
   static void buildRow(LPPhoneNoImport view) {
      // The row is built at most once, so a prefix or input set after the first build is never
      // added to it.
      if(view.container == null) {
         view.container = new LinearLayout(view.activity);
         // The row takes the width computed in `reset`; if it is built before `reset` has run,
         // `viewWidth` is still 0.
         LayoutParams params = new LayoutParams(view.viewWidth, -2);
         view.container.setLayoutParams(params);
         view.container.setOrientation(LinearLayout.HORIZONTAL);
         view.container.setGravity(Gravity.CENTER_VERTICAL);
         view.container.setPadding(0, 2, 0, 2);
         if(view.prefix != null) {
            view.container.addView(view.prefix);
         }

         if(view.input != null) {
            view.container.addView(view.input);
         }

         view.addView(view.container);
      }

   }

   @Override
   public final String getText2() {
      // Never returns null: a missing field, a null text or empty text all yield "".
      return this.input != null && this.input.getText() != null && !"".equals(this.input.getText().toString())?this.input.getText().toString():"";
   }

   @Override
   public final void applyView(View view) {
   }

   @Override
   public final void setStyle(CssStyle style) {
      this.config = style;
   }

   @Override
   public final void setHandler(BallContainerLayout data) {
   }

   public final void setPrefix(LabelTextView prefixView) {
      this.prefix = prefixView;
   }

   public final void setInput(EditField field) {
      // The field must be non-null; it receives the label text as its `value` before being made
      // single-line.
      this.input = field;
      this.input.value = this.labelText;
      this.input.setSingleLine();
   }

   @Override
   public final void setTitle2(String value) {
   }

   @Override
   public final void setEnabled2(boolean fullWidth) {
      this.fullWidth = fullWidth;
   }

   @Override
   public final void reset() {
      // The width is 6 pixels narrower than `StyledView.MARGIN_LARGE`.
      this.viewWidth = StyledView.MARGIN_LARGE - 6;

      try {
         // Height is the larger of twice the text size plus 5 and the scaled 40 plus 7. A text
         // size of 20 gives 45; if `scaleDimension(40)` returns 40, that gives 47, and 47 wins. If
         // `input` is null, the exception falls back to wrap content (-2).
         this.viewHeight = (int)Math.max(this.input.getTextSize() * 2.0F + 5.0F, (float)(AppUtils.scaleDimension(40) + 4 + 3));
      } catch (Exception exception) {
         this.viewHeight = -2;
      }

      this.setLayoutParams(new LayoutParams(this.viewWidth, this.viewHeight));
      this.setGravity(Gravity.CENTER_VERTICAL);
      // Layout params and gravity are set before the refresh runnable is queued, so it sees the
      // new size.
      this.activity.runOnUiThread(new PhoneNoRefreshRunnable(this));
   }

   public final void setInputText(String text) {
      if(this.input != null) {
         this.input.setText(text);
      }

   }

   @Override
   public final int getWidth2() {
      return this.viewWidth;
   }

   @Override
   public final int getHeight2() {
      // Before `reset` runs, the measured height is used instead; this can still be 0 if the view
      // has not been laid out yet.
      if(this.viewHeight == 0) {
         this.viewHeight = this.getHeight();
      }

      return this.viewHeight;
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
      return this.config;
   }

   @Override
   public final BallContainerLayout getAction() {
      return null;
   }

   public final String getLabelText() {
      return this.labelText;
   }

   public final EditField getInput() {
      return this.input;
   }
}

/*
 * Builds a horizontal bar with a spinner of the counts 2 to 10 and a button on a mixed-panel
 * background. All sizes are fractions of the width and height passed to the constructor.
 * `buildViews` creates each child once, and clicks on the button go to
 * `RandomNumberClickListener`. `shakeView` and `index` are kept in package-visible fields
 * alongside the views.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class LPRandomNumberSelect extends LinearLayout {
   SpinnerField panel;
   private Vector balls;
   private SpinnerItem ball;
   private final float ballRatio = 0.65F;
   private final float heightRatio = 0.857F;
   TextView button;
   private final float sizeRatio = 0.233F;
   private final float bigHeightRatio = 0.857F;
   BaseView activity;
   LPShakeView shakeView;
   private final float marginRatio = 0.05F;
   private final float gapRatio = 0.03350001F;
   /**
    * `labels` and `subLabels` pair by position: each spinner item takes its label from one array
    * and its display value from the other, so the two arrays must be the same length.
    */
   private String[] labels = new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10"};
   int index;
   private String[] subLabels = new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10"};
   private int viewWidth;
   private int viewHeight;
   private Paint paint;
   private int selectCount = 5;

   public LPRandomNumberSelect(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public LPRandomNumberSelect(Context context, int width, int height, LPShakeView view, int index) {
      super(context);
      this.activity = (BaseView)context;
      this.viewWidth = width;
      this.viewHeight = height;
      this.shakeView = view;
      this.index = index;
      this.setLayoutParams(new LayoutParams(this.viewWidth, this.viewHeight));
      this.setOrientation(LinearLayout.HORIZONTAL);
      this.setGravity(Gravity.CENTER_VERTICAL);
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
   }

   public final TextView getRandomButton() {
      return this.button;
   }

   public final SpinnerField getPanel() {
      return this.panel;
   }

   public final void buildViews() {
      this.setBackgroundResource(R.drawable.mix_panel);
      if(this.panel == null) {
         // The spinner title is two resource strings placed around `selectCount`, which is 5.
         this.panel = new SpinnerField(this.activity, this.activity.getResources().getString(R.string.mix_panel) + this.selectCount + this.activity.getResources().getString(R.string.mix_panel2));
         LayoutParams params = new LayoutParams(-2, -2);
         // The left margin is 5% of the width; for a width of 480 that is 24 pixels.
         params.setMargins((int)((float)this.viewWidth * 0.05F), 0, 0, 0);
         this.panel.setLayoutParams(params);
         this.panel.style = new CssStyle();
         // The spinner is 65% of the width and 85.7% of the height; 480×100 gives 312×85.
         this.panel.style.width = (int)((float)this.viewWidth * 0.65F);
         this.panel.style.height = (int)((float)this.viewHeight * 0.857F);
         this.balls = new Vector();

         for(int optionIndex = 0; optionIndex < this.labels.length; ++optionIndex) {
            this.ball = new SpinnerItem(this.activity, this.labels[optionIndex]);
            this.ball.setDisplayValue(this.subLabels[optionIndex]);
            this.ball.setOwner(this.panel);
            this.balls.addElement(this.ball);
            this.panel.addItem(this.ball);
         }

         // The same item vector filled by the loop is assigned to `items`, so both refer to one
         // list.
         this.panel.items = this.balls;
         this.panel.setEnabled2(true);
         this.panel.reset();
         // Index 3 is the option "5", which matches `selectCount`; it is assigned after `reset`,
         // and `invalidate` then redraws the spinner.
         this.panel.selectedIndex = 3;
         this.panel.invalidate();
         this.addView(this.panel);
      }

      if(this.button == null) {
         this.button = new TextView(this.activity);
         // The button is 23.3% wide with a 3.35% left gap and shares the spinner's height ratio.
         // For a width of 480, the parts are 24 + 312 + 16 + 111 = 463, leaving 17 pixels spare.
         LayoutParams params = new LayoutParams((int)((float)this.viewWidth * 0.233F), (int)((float)this.viewHeight * 0.857F));
         params.setMargins((int)((float)this.viewWidth * 0.03350001F), 0, 0, 0);
         this.button.setLayoutParams(params);
         this.button.setBackgroundResource(R.drawable.mix_random);
         this.button.setGravity(Gravity.CENTER);
         // -1 is the packed colour 0xFFFFFFFF, which is opaque white.
         this.button.setTextColor(-1);
         this.button.setText(this.activity.getResources().getString(R.string.mix_random));
         this.button.setOnClickListener(new RandomNumberClickListener(this));
         this.addView(this.button);
      }

   }
}

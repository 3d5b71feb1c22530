/*
 * Draws a summary of the panel's selected buttons: background drawables from DrawableFactory, then
 * a heading with the selected hints three per row, or a prompt when nothing is selected. The view
 * is four text heights tall, and setLineWidth applies a new width with matching LinearLayout
 * params.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

 final class ItemTextView extends TextView {
public ItemTextView(ButtonPanel panel, Context context) {
 super(context);
	this.panel = panel;

 	paint = new Paint();
 	paint.setAntiAlias(true);
 	paint.setTextSize(getTextSize());
    this.width = StyledView.MARGIN_LARGE;
    // Height is four times the paint's text height; bounds take the starting width and this height
    // for the background drawables.
    lineHeight = (int) (AppUtils.getTextHeight(paint) * 4.0);
 	bounds = new Rect(0, 0, width, lineHeight);
}

public final int getBlockHeight() {
 return lineHeight;
 }

 public final void setLineWidth(int i) {
 width = i;
 lineHeight = (int) (AppUtils.getTextHeight(paint) * 4.0);
 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, lineHeight);
 setLayoutParams(lp);
 }

 protected final void onDraw(Canvas canvas) {
 // Drawables are rebuilt on every draw, and any failure while drawing them is ignored so the text
 // is still drawn.
 Drawable adrawable[] = DrawableFactory.createDrawables(3, bounds, -1, -1, false);
 try {
 Drawable adrawable1[] = adrawable;
 int length = adrawable1.length;
 for (int i = 0; i < length; i++) {
 Drawable drawable = adrawable1[i];
 drawable.draw(canvas);
 }

 } catch (Exception exception) {
 AppUtils.noOp();
 }
 paint.setColor(Color.BLACK);
 if (panel.selectedButtons != null && panel.selectedButtons.size() > 0) {
 canvas.drawText(panel.activity.getString(R.string.panel_selected), 10F, (int) (AppUtils
 .getTextHeight(paint) * 1.25) + 0, paint);
 paint.setColor(0xff3570b4);
 for (int i = 0; i < panel.selectedButtons.size(); i++) {
 SelectableButton selectablebutton = (SelectableButton) panel.selectedButtons.elementAt(i);
 String s = selectablebutton.hint;
 // A hint with a colon is rebuilt as the text before it, the seat suffix string, the text after it
 // and a fixed trailing string; a hint without one is drawn as it is.
 int j = s.indexOf(":");
 if (j >= 0) {
 s = (new StringBuilder()).append(selectablebutton.hint.substring(0, j))
 .append(panel.activity.getString(R.string.transaction_hide_seat_suffix))
 .append(selectablebutton.hint.substring(j + 1)).append("\u53F7\u5EA7")
 .toString();
 }
 // Item i goes to column i%3 at x = (i%3)*(width/3)+10 and to text row i/3+1; with width 300, item
 // 4 lands at x 110 on the second row.
 canvas.drawText(s, i % 3 * (width / 3) + 10,
 (float) (0.0 + AppUtils.getTextHeight(paint) / 2.0
 + (i / 3 + 1) * AppUtils.getTextHeight(paint) + AppUtils
 .getTextHeight(paint) * 0.75), paint);
 }

 } else {
 canvas.drawText(panel.activity.getString(R.string.panel_to_select_some), 10F,
 (int) (AppUtils.getTextHeight(paint) * 1.25) + 0, paint);
 }

 }

 final ButtonPanel panel;
 private Paint paint;
 private Rect bounds;
 private int width;
 private int lineHeight;
 }

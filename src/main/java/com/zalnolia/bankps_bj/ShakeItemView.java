/*
 * A row view for LPShakeView with two drawing modes. Mode 2 draws the item at selectedIndex as a
 * striped row with an index badge and its numbers, plus an action button when the item is
 * selected. Mode 1 draws the numbers of the last item on ball bitmaps. Item text is split by
 * shakeView.numberMode: mode 1 reads "a,b#c,d" as two comma groups, and mode 2 reads the whole
 * text as one group. Touch events store the down position in shared shakeView fields, flip every
 * item's selected flag on horizontal swipes, and pass taps on the button to
 * LPShakeView.handleItemAction.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ShakeItemView
  extends TextView
{
  final LPShakeView shakeView;
  private BaseView baseView;
  /**
   * The constructor overwrites this. Modes other than 1 and 2 draw only the TextView's own
   * content.
   */
  private int mode = 1;
  private Paint paint;
  /**
   * -1 means no row. Mode 2 draws nothing then, and a touch-up with -1 throws inside the try and
   * is swallowed.
   */
  private int selectedIndex = -1;
  private int itemWidth;
  private int itemHeight;
  
  public ShakeItemView(LPShakeView shakeView, Context context, int mode, int width, int height)
  {
    super(context);
    this.shakeView = shakeView;
    baseView = ((BaseView)context);
    this.mode = mode;
    itemWidth = width;
    itemHeight = height;
    paint = new Paint();
    paint.setAntiAlias(true);
    // The custom paint starts from the TextView's current text size.
    paint.setTextSize(getTextSize());
    setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
  }
  
  public final void setSelectedIndex(int index)
  {
    selectedIndex = index;
  }
  
  protected final void onDraw(Canvas canvas)
  {
    switch (mode)
    {
    default: 
      break;
    case 2: 
      // One row: index badge, both number groups and, once swiped, the action button
      if (selectedIndex >= 0)
      {
        // Rows alternate background colour by index parity.
        paint.setColor(selectedIndex % 2 > 0 ? -1777441 : -3093301);
        canvas.drawRect(0.0F, 0.0F, itemWidth, itemHeight, paint);
        Object itemText = ((ShakeItemData)shakeView.items.get(selectedIndex)).getText();
        String[] firstGroup = null;
        String[] secondGroup = null;
        switch (shakeView.numberMode)
        {
        case 1: 
          // For example, "01,02,03#04,05" gives first [01,02,03] and second [04,05]. Text without
          // '#' makes index 1 throw.
          firstGroup = ((String)itemText).split("#")[0].split(",");
          secondGroup = ((String)itemText).split("#")[1].split(",");
          break;
        case 2: 
          firstGroup = ((String)itemText).split(",");
          break;
        }
        // The badge is centred in the left 17.2% of the row. At width 480 that column is 82.56, so
        // a 40-wide badge sits at x 21.28.
        canvas.drawBitmap(shakeView.indexBitmap, (itemWidth * 0.172F - shakeView.indexBitmap.getWidth()) / 2.0F, (itemHeight - shakeView.indexBitmap.getHeight()) / 2, paint);
        paint.setColor(-1);
        // Prints the 1-based row number centred in the badge column. The baseline is the row
        // middle plus a quarter of the text height, which is used for every text line here.
        canvas.drawText(new StringBuilder(String.valueOf(selectedIndex + 1)).toString(), (itemWidth * 0.172F - paint.measureText(new StringBuilder(String.valueOf(selectedIndex + 1)).toString())) / 2.0F, (float) (itemHeight / 2 + AppUtils.getTextHeight(paint) * 0.25), paint);
        float firstWidth = 0.0F;
        float secondWidth = 0.0F;
        if (firstGroup != null) {
          // Each number gets a cell 9% of the row wide. At width 480, 3 + 2 numbers take 5 × 43.2
          // = 216.
          firstWidth = firstGroup.length * itemWidth * 0.09F;
        }
        if (secondGroup != null) {
          secondWidth = secondGroup.length * itemWidth * 0.09F;
        }
        // Center the numbers, but never overlap the index badge
        float startX = (itemWidth - firstWidth - secondWidth) / 2.0F;
        // With 216 of numbers at width 480, the start is (480 - 216) / 2 = 132 and is kept. Eight
        // numbers (345.6) would give 67.2, which is raised to 82.56.
        if (startX < itemWidth * 0.172F) {
          startX = itemWidth * 0.172F;
        }
        paint.setColor(-65536);
        // Each number is centred inside its own cell.
        for (int i = 0; i < firstGroup.length; i++) {
          canvas.drawText(firstGroup[i], itemWidth * 0.09F * i + startX + (itemWidth * 0.09F - paint.measureText(firstGroup[i])) / 2.0F, (float) (itemHeight / 2 + AppUtils.getTextHeight(paint) * 0.25), paint);
        }
        if (shakeView.numberMode == 1)
        {
          paint.setColor(-16776961);
          for (int i = 0; i < secondGroup.length; i++) {
            // The second group's cells continue directly after the first group's cells.
            canvas.drawText(secondGroup[i], itemWidth * 0.09F * firstGroup.length + startX + itemWidth * 0.09F * i + (itemWidth * 0.09F - paint.measureText(secondGroup[i])) / 2.0F, (float) (itemHeight / 2 + AppUtils.getTextHeight(paint) * 0.25), paint);
          }
        }
        if (((ShakeItemData)shakeView.items.get(selectedIndex)).isSelected())
        {
          paint.setColor(-1);
          // The button is right-aligned, with a right margin equal to its vertical margin. For
          // example, a row height of 80 and a 60×40 bitmap give a margin of 20 and x = 480 - 60 -
          // 20 = 400. The label from shake_item_action is centred on it.
          canvas.drawBitmap(shakeView.actionBitmap, itemWidth - shakeView.actionBitmap.getWidth() - (itemHeight - shakeView.actionBitmap.getHeight()) / 2, (itemHeight - shakeView.actionBitmap.getHeight()) / 2, paint);
          canvas.drawText(baseView.getResources().getString(R.string.shake_item_action), itemWidth - shakeView.actionBitmap.getWidth() - (itemHeight - shakeView.actionBitmap.getHeight()) / 2 + (shakeView.actionBitmap.getWidth() - paint.measureText(baseView.getResources().getString(R.string.shake_item_action))) / 2.0F, (float) (itemHeight / 2 + AppUtils.getTextHeight(paint) * 0.25), paint);
        }
      }
      break;
    case 1: 
      // Summary: the numbers of the latest item drawn on ball bitmaps
      if ((shakeView.items != null) && (shakeView.items.size() > 0))
      {
        paint.setColor(-1250068);
        canvas.drawRect(0.0F, 0.0F, itemWidth, itemHeight, paint);
        // The summary always shows the last item in the list.
        String str = ((ShakeItemData)shakeView.items.get(shakeView.items.size() - 1)).getText();
        String[] firstGroup = null;
        String[] secondGroup = null;
        float f = 0.0F;
        switch (shakeView.numberMode)
        {
        case 1: 
          firstGroup = str.split("#")[0].split(",");
          secondGroup = str.split("#")[1].split(",");
          // Ball cells are 10% of the width, and f centres the whole block. For example, 5 numbers
          // at width 480 give f = 480 × 0.5 / 2 = 120.
          f = (itemWidth * (1.0F - (firstGroup.length + secondGroup.length) * 0.1F) / 2.0F);
          break;
        case 2: 
          firstGroup = str.split(",");
          f = (itemWidth * (1.0F - firstGroup.length * 0.1F) / 2.0F);
        }
        paint.setColor(-1);
        for (int i = 0; i < firstGroup.length; i++)
        {
          // The ball bitmap is centred in its cell, and the number is drawn centred on top of it.
          canvas.drawBitmap(shakeView.firstBallBitmap, itemWidth * i * 0.1F + f + (itemWidth * 0.1F - shakeView.firstBallBitmap.getWidth()) / 2.0F, (itemHeight - shakeView.firstBallBitmap.getHeight()) / 2, paint);
          canvas.drawText(firstGroup[i], itemWidth * i * 0.1F + f + (itemWidth * 0.1F - paint.measureText(firstGroup[i])) / 2.0F, (float) (itemHeight / 2 + AppUtils.getTextHeight(paint) * 0.25), paint);
        }
        if (shakeView.numberMode == 1) {
          for (int i = 0; i < secondGroup.length; i++)
          {
            canvas.drawBitmap(shakeView.secondBallBitmap, firstGroup.length * 0.1F * itemWidth + f + itemWidth * i * 0.1F + (itemWidth * 0.1F - shakeView.firstBallBitmap.getWidth()) / 2.0F, (itemHeight - shakeView.secondBallBitmap.getHeight()) / 2, paint);
            canvas.drawText(secondGroup[i], firstGroup.length * 0.1F * itemWidth + f + itemWidth * i * 0.1F + (itemWidth * 0.1F - paint.measureText(secondGroup[i])) / 2.0F, (float) (itemHeight / 2 + AppUtils.getTextHeight(paint) * 0.25), paint);
          }
        }
      }
      break;
    }
    // TextView draws its own content after the custom row, so that content lands on top.
    super.onDraw(canvas);
  }
  
  /**
   * Action codes 0, 2 and 1 are DOWN, MOVE and UP. Positions go into shakeView so the UP case can
   * compare them. Every event is consumed except a vertical move.
   */
  public final boolean onTouchEvent(MotionEvent event)
  {
    try
    {
      switch (event.getAction())
      {
      case 0: 
        shakeView.downX = event.getX();
        shakeView.downY = event.getY();
        // Makes this row's detail view the static gesture handler and records its current scroll
        // so that view can track the drag.
        BOCDetailView.gestureHandler = shakeView.detailView;
        shakeView.detailView.scrollOffset = shakeView.detailView.getScrollY();
        break;
      case 2: 
        // Let the parent scroll once the finger moves vertically
        if (Math.abs(shakeView.downY - event.getY()) > 20.0F) {
          return false;
        }
        break;
      case 1: 
        // A positive f means the finger moved left. For example, a down at 300 and an up at 220
        // give 80, which is more than 50 and counts as a swipe left.
        float f = shakeView.downX - event.getX();
        if ((shakeView.items != null) && (shakeView.items.size() > 0))
        {
          // Swipe left reveals the action button on all rows
          if ((!((ShakeItemData)shakeView.items.get(selectedIndex)).isSelected()) && (f > 50.0F))
          {
            // Every row is marked, then refreshItems lets all rows redraw with the button.
            for (int i = 0; i < shakeView.items.size(); i++) {
              ((ShakeItemData)shakeView.items.get(i)).setSelected(true);
            }
            LPShakeView.refreshItems(shakeView);
          }
          else if (((ShakeItemData)shakeView.items.get(selectedIndex)).isSelected())
          {
            // A tap on the action button
            if ((shakeView.downX > itemWidth - shakeView.actionBitmap.getWidth() - (itemHeight - shakeView.actionBitmap.getHeight()) / 2) && (event.getX() > itemWidth - shakeView.actionBitmap.getWidth() - (itemHeight - shakeView.actionBitmap.getHeight()) / 2) && (Math.abs(f) < 20.0F))
            {
              // A tap counts only when both the down and up x lie right of the button's left edge
              // and the finger moved less than 20 px.
              LPShakeView.handleItemAction(shakeView, selectedIndex);
            }
            // Swipe right hides the action button again
            else if ((f < 0.0F) && (Math.abs(f) > 50.0F))
            {
              // Clears the flag on every row so all buttons hide together.
              for (int i = 0; i < shakeView.items.size(); i++) {
                ((ShakeItemData)shakeView.items.get(i)).setSelected(false);
              }
              LPShakeView.refreshItems(shakeView);
            }
          }
        }
        break;
      }
    }
    catch (java.lang.Exception ignored) {}
    return true;
  }
}

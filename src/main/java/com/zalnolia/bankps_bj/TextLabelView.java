/*
 * A view that draws one text string at a scaled size of 25, starting a quarter of the screen width
 * in, with its baseline at a fixed fraction of the screen height.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class TextLabelView
  extends View
{
  private String text;
  
  public TextLabelView(Context context)
  {
    super(context);
  }
  
  public final void setText(String text)
  {
    this.text = text;
  }
  
  protected final void onDraw(Canvas canvas)
  {
    // A new Paint is created on every draw.
    Paint paint = new Paint();
    paint.setColor(-65536);
    paint.setAntiAlias(true);
    paint.setTextSize(AppUtils.scaleDimension(25));
    // setText must be called before the first draw, because drawText does not accept null.
    canvas.drawText(text, AppUtils.screenWidth / 4, 0.47619048F * AppUtils.screenHeight, paint);
    
    super.onDraw(canvas);
  }
}

/*
 * Holds one LPShakeView row's text, which starts empty, and a selected flag, which starts false.
 * The byte parameter is ignored and only forwards to the private constructor.
 */
package com.zalnolia.bankps_bj;

final class ShakeItemData
{
  final LPShakeView shakeView;
  private String text = "";
  private boolean selected = false;
  
  private ShakeItemData(LPShakeView shakeView) {
	  this.shakeView = shakeView;
  }
  
  ShakeItemData(LPShakeView shakeView, byte marker) {
	  this(shakeView);
  }
  
  public final String getText()
  {
    return text;
  }
  
  public final void setText(String text)
  {
    this.text = text;
  }
  
  public final void setSelected(boolean selected)
  {
    this.selected = selected;
  }
  
  public final boolean isSelected()
  {
    return selected;
  }
}

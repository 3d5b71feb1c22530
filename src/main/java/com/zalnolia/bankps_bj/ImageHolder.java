/*
 * A getter and setter around one ImageView, which CoverFlowAdapter fills once for each new view.
 */
package com.zalnolia.bankps_bj;

import android.widget.ImageView;

// 缓存列表项ImageView的Holder，作为View的tag保存。
final class ImageHolder
{
  private ImageView image;

  public final ImageView getImage()
  {
    return this.image;
  }

  public final void setImage(ImageView paramImageView)
  {
    this.image = paramImageView;
  }
}

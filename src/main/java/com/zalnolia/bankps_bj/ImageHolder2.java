/*
 * Holds the ImageView of a recycled card view and is stored in that view's tag.
 */
package com.zalnolia.bankps_bj;

import android.widget.ImageView;

final class ImageHolder2 {
	private ImageView image;

	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}
}

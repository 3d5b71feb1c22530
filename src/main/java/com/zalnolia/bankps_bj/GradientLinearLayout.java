package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.LinearLayout;

final class GradientLinearLayout extends LinearLayout {
	Shader shader;
	Paint paint;

	public GradientLinearLayout(Context context) {
		super(context);
		shader = null;
		paint = null;
		// The opaque black background is covered by the gradient drawn in onDraw.
		this.setBackgroundColor(0xff000000);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		final float h = this.getHeight();
		// Vertical gradient from the highlight colour at the top to white at the bottom. It is
		// drawn before super.onDraw so the children paint on top.
		shader = new LinearGradient(0, 0, 0, h, new int[] { SpinnerField.highlightColor, 0xffffffff }, null, Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setShader(shader);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
		super.onDraw(canvas);
	}
}

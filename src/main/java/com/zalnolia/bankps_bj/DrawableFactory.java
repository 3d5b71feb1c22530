package com.zalnolia.bankps_bj;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

public final class DrawableFactory {

	private static final float[] alphas = {0.685f, 0.13f, 0.27f};

	private static final int[] startColors = { 
			(((int) (alphas[0] * 255.0f)) << 24) + 0xFFFFFF,
			(((int) (alphas[1] * 255.0f)) << 24) + 0xFFFFFF
	};
	private static final int[] endColors = { 
			0xFFFFFF,
			(((int) (alphas[2] * 255.0f)) << 24) + 0xFFFFFF
	};
	private static final float[] stops = { 0.5f, 0.6f };
	
	public final static Drawable[] createDrawables(int style, Rect bounds,
			int color1, int color2, boolean isSelected) {
		Drawable[] result = null;
		switch (style) {
		case 0:
			result = createRectangle(color1, bounds);
			break;
		case 1:
			result = createGradientButton(color1, color2, bounds);
			break;
		case 2:
			result = createSolidRoundRect(color1, bounds);
			break;
		case 3:
			result = createPlainRoundRect(color1, bounds);
			break;
		case 4:
			result = createGradientRect(color1, bounds);
			break;
		case 5:
			result = createTwoToneButton(color1, bounds);
			break;
		case 6:
			result = createShadowDrawables(color1, bounds, isSelected);
			break;
		}
		return result;
	}

	private final static Drawable[] createShadowDrawables(int color1,
			Rect b, boolean isSelected) {
		Drawable[] result;
		try {
			ShapeDrawable shadow = createRoundShape();
			shadow.getPaint().setColor(0xFF6E6E63);

			Rect newBounds = new Rect(b.left + 2, b.top + 2, b.right, b.bottom);
			shadow.setBounds(newBounds);

			Drawable[] buttonDrawables;
			if(isSelected) {
				buttonDrawables = createTwoToneButton(color1, newBounds);
			} else {
				buttonDrawables = createTwoToneButton(color1, new Rect(b.left, b.top, b.right - 2, b.bottom - 2));
			}
			result = new Drawable[buttonDrawables.length + 1];
			result[0] = shadow;
			for(int i = 0; i < buttonDrawables.length; i++) {
				result[i+1] = buttonDrawables[i];
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	private static final ShapeDrawable createRoundShape() {
		float[] outerRadii = new float[8];
		for (int i = 0; i < 8; i += 1) {
			outerRadii[i] = 10;
		}
		RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
		ShapeDrawable result = new ShapeDrawable(shape);
		return result;
	}
	
	private final static ShapeDrawable[] createGradientButton(int color1, int color2,
			Rect b) {
		ShapeDrawable[] result;
		try {
			result = new ShapeDrawable[2];
			result[0] = createRoundShape();
			result[0].getPaint().setColor(color1);
			result[0].setBounds(b);

			RectF inset = new RectF(3.0f, 3.0f, 3.0f, 3.0f);
			float[] outerRadii = new float[8];
			for (int i = 0; i < 8; i += 1) {
				outerRadii[i] = 10;
			}
			float[] innerRadii = new float[8];
			for (int i = 0; i < 8; i += 1) {
				innerRadii[i] = 10;
			}
			
			RoundRectShape shape = new RoundRectShape(outerRadii, inset, innerRadii);
			result[1] = new ShapeDrawable(shape);

			Paint paint = result[1].getPaint();
			float height = b.bottom - b.top;
			paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, height,
					new int[] { color2, Color.WHITE }, null, Shader.TileMode.CLAMP));
			result[1].setBounds(b);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	private final static ShapeDrawable[] createRectangle(int color1, Rect b) {
		ShapeDrawable[] result;
		try {
			result = new ShapeDrawable[] { new ShapeDrawable(new RectShape()) };
			result[0].getPaint().setColor(color1);
			result[0].setBounds(b);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	private final static ShapeDrawable[] createSolidRoundRect(int color1, Rect b) {
		ShapeDrawable[] result;
		try {
			result = new ShapeDrawable[] { createRoundShape() };
			result[0].getPaint().setColor(color1);
			result[0].setBounds(b);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	private final static ShapeDrawable[] createPlainRoundRect(int color1, Rect b) {
		ShapeDrawable[] result;
		try {
			result = new ShapeDrawable[] { createRoundShape() };

			result[0].getPaint().setColor(color1);
			result[0].setBounds(b);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	private final static Drawable[] createGradientRect(int color1, Rect bounds) {
		Drawable[] result;
		try {
			result = new Drawable[1];
			GradientDrawable rectDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							Color.WHITE, color1 });
			rectDrawable.setBounds(bounds);
			rectDrawable.setShape(GradientDrawable.RECTANGLE);
			rectDrawable.setCornerRadius(10);
			result[0] = rectDrawable;
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	private final static Drawable[] createTwoToneButton(int color, Rect b) {
		Drawable[] result;
		try {
			int widgetHeight;
			
			result = new Drawable[3];
			ShapeDrawable outerRR = createRoundShape();
			outerRR.getPaint().setColor(color);
			outerRR.setBounds(b);
			result[0] = outerRR;
			widgetHeight = b.bottom - b.top;

			// Upper and lower gradient bands
			Rect bgRect = new Rect(b.left, b.top, b.right, b.top + (int) (widgetHeight * stops[0]));
			Rect fgRect = new Rect(b.left, b.top + (int) (widgetHeight * stops[1]), b.right,
					b.bottom);

			// Paint start gradient
			Drawable bgGrad = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, startColors);
			bgGrad.setBounds(bgRect);
			((GradientDrawable) bgGrad).setShape(GradientDrawable.RECTANGLE);
			((GradientDrawable) bgGrad)
					.setCornerRadii(new float[] { 10, 10, 10, 10,
							0, 0, 0, 0 });
			result[1] = bgGrad;

			// Paint end gradient
			Drawable fgGrad = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, endColors);
			fgGrad.setBounds(fgRect);
			((GradientDrawable) fgGrad).setShape(GradientDrawable.RECTANGLE);
			((GradientDrawable) fgGrad)
					.setCornerRadii(new float[] { 0, 0, 0, 0, 10, 10,
							10, 10 });
			result[2] = fgGrad;
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
}

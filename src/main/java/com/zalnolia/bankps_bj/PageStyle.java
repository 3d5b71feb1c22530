package com.zalnolia.bankps_bj;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

final class PageStyle {

	// Paint and text-related attributes.
	Paint paint;
	String fontName;
	boolean bold;
	boolean italic;
	boolean strikethrough;
	boolean hidden;
	
	String link;
	
	boolean hasImage;
	ImageSpec image;
	int height;
	int width;
	
	String title;
	String alt;
	String text;
	String href;
	
	int textColor;
	int backColor;
	int fontSize;
	
	boolean pressed;
	boolean selected;
	int lineIndex;
	
	final ViewBuilder page;
	
	boolean	visible;
	
	/**
	 * The Constructor.
	 */
	public PageStyle( ViewBuilder viewBuilder ) {
		page = viewBuilder;
		visible = false;
		// Starts at -1, which is outside any valid line index.
		lineIndex = -1;
		pressed = selected = false;
		
		initPaint();
	}
	
	/**
	 * Initialize the internal paint with the initial values to be used to
	 * resume an attribute.
	 */
	public final void initPaint() {
		// A new Paint drops every earlier change. Text size, typeface, the style flags and both
		// colours are reset to their defaults.
		paint = new Paint();
		paint.setTextSize( AppUtils.scaleDimension( AppConfig.fontSizeLarge ) );
		// height holds the text size the page parser applies to each new paint; it starts at the
		// default size set just above.
		height = (int) paint.getTextSize();
		paint.setTypeface( Typeface.DEFAULT );
		bold = false;
		italic = false;
		strikethrough = false;
		textColor = Color.BLACK;
		backColor = Color.BLACK;
	}
	
}

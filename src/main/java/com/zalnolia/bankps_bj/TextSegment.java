package com.zalnolia.bankps_bj;

import android.graphics.Paint;

/**
 * One run of link text as LinkTextView.addItem receives it, or one line that reset() breaks it
 * into: the text, its paint and colour, and the link it belongs to.
 */
final class TextSegment {
	String text;
	Paint paint;
	int color;
	int offset;
	boolean wrap;
	// Number of the link among the focusable runs of the view; every line of a run keeps it.
	int focusIndex;
	// The link (href) of the run.
	String tag;
	// 0 when the segment starts a visual line.
	int lineStart;

	TextSegment(String text, Paint paint, int color, int offset, boolean wrap) {
		this.text = text;
		this.paint = paint;
		this.color = color;
		this.offset = offset;
		this.wrap = wrap;
	}
}

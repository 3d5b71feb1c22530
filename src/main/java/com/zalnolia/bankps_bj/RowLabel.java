package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

final class RowLabel extends TextView {

        final ButtonPanel owner;
        private String text;
        private Paint paint;
        private int index;

   public RowLabel(ButtonPanel buttonpanel,Context context, String s, int i, Paint paint1) {
        super(context);
        index = -1;
        paint = new Paint();
        owner = buttonpanel;
        text = s;
        index = i;
        paint = paint1;
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setColor(-16776961);
    }

        @Override
        protected final void onDraw(Canvas canvas) {
        canvas.drawText(text, getWidth() - paint.measureText(text), (float) (getHeight() / 2 + AppUtils.getTextHeight(paint) * 0.25), paint);
        super.onDraw(canvas);
    }
}

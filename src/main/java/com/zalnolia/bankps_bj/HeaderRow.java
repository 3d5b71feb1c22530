package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Paint;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class HeaderRow extends RelativeLayout {

        final ButtonPanel owner;
        private Paint paint;
        private int textWidth;

        public final int getTextWidth() {
            return textWidth;
        }

        public HeaderRow(ButtonPanel buttonpanel, Context context) {
        super(context);
        owner = buttonpanel;
        TextView textview = new TextView(buttonpanel.activity);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textview.getTextSize());
        setLayoutParams(new android.widget.RelativeLayout.LayoutParams((int) paint.measureText((new StringBuilder("OO")).append(buttonpanel.activity.getString(R.string.seat_row_suffix)).toString()), -1));
        textWidth = (int) paint.measureText((new StringBuilder("00")).append(buttonpanel.activity.getString(R.string.seat_row_suffix)).toString());
    }



        final void addRow(String s, int i) {
        RowLabel rowlabel = new RowLabel(owner,getContext(), s.concat(owner.activity.getString(R.string.seat_row_suffix)), i, paint);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(textWidth, owner.buttonImages[0].getHeight() + owner.cellSpacing);
        layoutparams.topMargin = (i - 1) * (owner.cellSpacing + owner.buttonImages[0].getHeight());
        rowlabel.setLayoutParams(layoutparams);

        addView(rowlabel);


    }
}

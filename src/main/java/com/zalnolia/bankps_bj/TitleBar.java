package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

final class TitleBar extends TextView {

    String text;
    private Paint paint;
    final ButtonPanel owner;
    private int panelHeight;
    private String labels[];

    public final int getPanelHeight() {
        return panelHeight;
    }

    public final void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
    }

    public TitleBar(ButtonPanel buttonpanel, Context context) {
        super(context);
        owner = buttonpanel;
        labels = (new String[]{
                buttonpanel.activity.getString(R.string.seat_free), buttonpanel.activity.getString(R.string.seat_sold), buttonpanel.activity.getString(R.string.seat_selected)
        });
        text = "";
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int i = 0;
        // The white panel is drawn first, so the film title stays on top of it.
        Drawable adrawable[] = DrawableFactory.createDrawables(3, new Rect(0, 0, StyledView.MARGIN_LARGE, panelHeight), -1, -1, false);
        try {
            for (Drawable draw : adrawable)
                draw.draw(canvas);
        } catch (Exception exception) {
            AppUtils.noOp();
        }
        if (text != null) {
            paint.setColor(-1);
            canvas.drawRect(i, 0, i + StyledView.MARGIN_LARGE, Math.max(40, i + owner.rowHeight), paint);
            paint.setColor(-16777216);
            canvas.drawText(text, (StyledView.MARGIN_LARGE - (int) paint.measureText(text)) >> 1, (float) (0 + owner.rowHeight / 2 + AppUtils.getTextHeight(paint) * 0.25), paint);
            i = owner.rowHeight;
        }
        int j = 7;
        float f = AppUtils.scaleDimension(20);
        paint.setColor(-16777216);

        for (int l = 0; l <= 2; l++) {


            if (l > 0)
                j += owner.buttonImages[l - 1].getWidth() + (int) paint.measureText(labels[l - 1]) + f;
            canvas.drawBitmap(owner.buttonImages[l], j, (panelHeight - i - owner.buttonImages[l].getHeight()) / 2 + i, paint);
            canvas.drawText(labels[l], j + owner.buttonImages[l].getWidth() + 3, (float) ((panelHeight - i) / 2 + i + AppUtils.getTextHeight(paint) * 0.25), paint);

        }
    }

}

package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.TextView;

final class SelectableButton extends TextView {

        final ButtonPanel owner;
        String text;
        String hint;
        Paint paint;
        int state;
        int column;
        int code;

        public SelectableButton(ButtonPanel buttonpanel, Context context) {
        super(context);
        owner = buttonpanel;
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(buttonpanel.buttonImages[state].getWidth(), buttonpanel.buttonImages[state].getHeight()));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setColor(-16777216);
    }


        @Override
        protected final void onDraw(Canvas canvas) {
            owner.textPaint.setColor(-16777216);
            canvas.drawBitmap(owner.buttonImages[state], 0.0F,0.0F, owner.textPaint);
            canvas.drawText((new StringBuilder(String.valueOf(text))).toString(), ((float) owner.buttonImages[state].getWidth() - paint.measureText((new StringBuilder(String.valueOf(text))).toString())) / 2.0F, (float) (owner.buttonImages[state].getHeight() / 2 + AppUtils.getTextHeight(paint) * 0.25), paint);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent motionevent) {
            switch (motionevent.getAction()) {
                case 0:
                    owner.downX = (int) motionevent.getX();
                    owner.downY = (int) motionevent.getY();
                    requestFocus();
                    return true;

                case 1:
                    int i = (int) motionevent.getX();
                    int j = (int) motionevent.getY();
                    if (Math.abs(i - owner.downX) > 8 || Math.abs(j - owner.downY) > 8)
                        return super.onTouchEvent(motionevent);
                    if (state == 0) {
                        if (owner.selectedButtons.size() >= owner.spacing) {
                            BaseView.appState.showAlertDialog((BaseView) getContext(), (new StringBuilder(String.valueOf(owner.activity.getString(R.string.seat_limit_prefix)))).append(owner.spacing).append(owner.activity.getString(R.string.seat_limit_suffix)).toString(), false);
                        } else {
                            state = 2;
                            owner.selectedButtons.add(this);
                        }
                    } else if (state == 2) {
                        state = 0;
                        owner.selectedButtons.remove(this);
                    }
                    invalidate();
                    owner.footerView.invalidate();
                    return true;
                case 2:
                    return true;
            }
            return super.onTouchEvent(motionevent);
        }
}

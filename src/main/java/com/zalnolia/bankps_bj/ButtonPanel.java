package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class ButtonPanel extends LinearLayout implements StyledView {

    TextPaint textPaint;
    protected BaseView activity;
    protected CssStyle style;
    private boolean selected;
    int spacing;
    int rowHeight;
    private int gap;
    private int gridHeight;
    private int screenWidth;
    private int buttonHeight = 40;
    private int contentWidth;
    int downX;
    int downY;
    Bitmap buttonImages[];
    int rowCount;
    int columnCount;
    Vector selectedButtons;
    private int bgColor;
    private int padding;
    private final int leftMargin;
    private final int topMargin;
    int cellSpacing;
    TitleBar titleView;
    String label;
    HeaderRow headerView;
    ScrollLayout container;
    GridRowLayout scrollContent;
    HorizontalScrollView scroller;
    ButtonPanel self;
    ItemTextView footerView;
    /** Row label ("A") to its 1-based row, as the page lists the seats. */
    Map<String, Integer> rowLabels = new HashMap<String, Integer>();
    /** Every seat of the page, placed on the grid by reset(). */
    Vector seatMap = new Vector();

    @Override
    public final String getText2() {
        return null;
    }

    @Override
    public final void setHandler(BallContainerLayout actionbarcontainer) {
    }

    @Override
    public final void applyView(View view1) {
        if (buttonImages[0] != null && !buttonImages[0].isRecycled())
            buttonImages[0].recycle();
        buttonImages[0] = null;
        if (buttonImages[1] != null && !buttonImages[1].isRecycled())
            buttonImages[1].recycle();
        buttonImages[1] = null;
        if (buttonImages[2] != null && !buttonImages[2].isRecycled())
            buttonImages[2].recycle();
        buttonImages[2] = null;
        buttonImages = null;
        selectedButtons = null;
        if (selectedButtons != null)
            selectedButtons.removeAllElements();
        if (titleView != null)
            titleView = null;
        if (footerView != null)
            footerView = null;
        if (headerView != null)
            headerView.removeAllViews();
        if (scrollContent != null)
            scrollContent.removeAllViews();
        if (scroller != null)
            scroller.removeAllViews();
        if (container != null)
            container.removeAllViews();
        if (self != null)
            self.removeAllViews();

    }

    public ButtonPanel(Context context) {
        super(context);
        rowCount = 0;
        columnCount = 0;
        padding = 5;
        gap = 5;
        leftMargin = 4;
        topMargin = 4;
        cellSpacing = 4;
        activity = (BaseView) context;
        self = this;
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        buttonImages = new Bitmap[3];


        buttonImages[0] = ImageHelper.loadBitmap(activity, R.drawable.seat_one);


        buttonImages[0] = AppUtils.scaleBitmap(buttonImages[0], (int) (0.078125F * (float) AppUtils.screenWidth), (int) (0.078125F * (float) AppUtils.screenWidth), 0);

        buttonImages[1] = ImageHelper.loadBitmap(activity, R.drawable.seat_two);

        buttonImages[1] = AppUtils.scaleBitmap(buttonImages[1], (int) (0.078125F * (float) AppUtils.screenWidth), (int) (0.078125F * (float) AppUtils.screenWidth), 0);

        buttonImages[2] = ImageHelper.loadBitmap(activity, R.drawable.seat_three);

        buttonImages[2] = AppUtils.scaleBitmap(buttonImages[2], (int) (0.078125F * (float) AppUtils.screenWidth), (int) (0.078125F * (float) AppUtils.screenWidth), 0);
        selectedButtons = new Vector();
        screenWidth = StyledView.MARGIN_LARGE;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(AppUtils.screenWidth, -1));
        if (titleView == null)
            titleView = new TitleBar(this, context);
        if (scrollContent == null)
             scrollContent = new GridRowLayout(this, context);
       if (headerView == null)
            headerView = new HeaderRow(this, context);
        if (footerView == null)
            footerView = new ItemTextView(this, context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
	public final void setStyle(CssStyle cssstyle) {
        style = cssstyle;
    }

    @Override
	public final void setTitle2(String s) {
    }

    @Override
	public final void setEnabled2(boolean flag) {
        selected = flag;
    }

    @Override
	public final void reset() {
        if (contentWidth <= 0)
            contentWidth = StyledView.MARGIN_LARGE;
        if (style != null && style.fontSize > 0)
            textPaint.setTextSize(style.fontSize);
        else
            textPaint.setTextSize((float) AppConfig.fontSizeTiny);
        if (style != null && style.color != 0)
            bgColor = style.color;
        if (rowCount > 0) {
            gridHeight = rowCount * (cellSpacing + buttonImages[0].getHeight()) + (topMargin << 1) - cellSpacing;
        }


        rowHeight = buttonImages[0].getHeight();
        buttonHeight = buttonImages[0].getHeight();
        titleView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(contentWidth, titleView.text == null ? buttonHeight : buttonHeight + rowHeight));
        titleView.setPanelHeight(titleView.text == null ? buttonHeight : buttonHeight + rowHeight);
        footerView.setLineWidth(screenWidth);
        if (columnCount > 0) {
            contentWidth = columnCount * (cellSpacing + buttonImages[0].getWidth());
        }

        // The seats and row labels are placed once; clearSelection() runs reset() again.
        for (int k = 0; k < seatMap.size(); k++) {
            SelectableButton seat = (SelectableButton) seatMap.elementAt(k);
            if (seat.getParent() == null)
                scrollContent.placeItem(seat);
        }
        if (headerView.getChildCount() == 0) {
            for (Map.Entry<String, Integer> row : rowLabels.entrySet())
                headerView.addRow(row.getKey(), row.getValue());
        }

      container = new ScrollLayout(getContext(), gridHeight);
       android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(screenWidth, gridHeight);
        container.setLayoutParams(layoutparams);
        container.width = screenWidth;
        container.height = gridHeight;
        container.setPadding(0, 3, 3, 3);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        if (headerView != null && headerView.getParent() == null) container.addView(headerView);
        scrollContent.setLayoutParams(new android.widget.FrameLayout.LayoutParams(contentWidth, gridHeight));

        scroller = new HorizontalScrollView(getContext());
        scroller.setLayoutParams(new android.widget.LinearLayout.LayoutParams(screenWidth - headerView.getTextWidth(), gridHeight));
        if (scrollContent != null && scrollContent.getParent() == null) {
            scroller.addView(scrollContent);
            scrollContent.setBackgroundColor(-1842205);
        }
        if (scroller != null && scroller.getParent() == null) container.addView(scroller);
        if (titleView != null && titleView.getParent() == null) addView(titleView);
        int i = 0;
        Bitmap bitmap = ImageHelper.loadBitmap(activity, R.drawable.screen);
        if (bitmap != null) {
            LinearLayout linearlayout = new LinearLayout(activity);
            linearlayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(StyledView.MARGIN_SMALL, -2));
            linearlayout.setOrientation(LinearLayout.VERTICAL);
            linearlayout.setPadding(0, 5, 0, 0);
            ImageView imageview = new ImageView(activity);
            imageview.setImageBitmap(bitmap);
            imageview.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
            TextView textview = new TextView(activity);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(textview.getTextSize());
            textview.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
            textview.setTextColor(-16777216);
            textview.setGravity(Gravity.CENTER);
            textview.setText("银幕");
            linearlayout.addView(imageview);
            linearlayout.addView(textview);
            addView(linearlayout);
            i = (int) ((float) bitmap.getHeight() + AppUtils.scaleDimension(5) + AppUtils.getTextHeight(paint));
        }
        if (container != null && container.getParent() == null) addView(container);
        if (footerView != null && footerView.getParent() == null) addView(footerView);
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(AppUtils.screenWidth, i + (titleView.getPanelHeight() + gridHeight + footerView.getBlockHeight())));

    }

    @Override
	public final int getWidth2() {
        return contentWidth;
    }

    @Override
	public final int getHeight2() {
        return getLayoutParams().height;
    }

    @Override
	public final View getView() {
        return this;
    }

    @Override
	public final boolean isVisible() {
        return selected;
    }

    @Override
	public final CssStyle getStyle() {
        return style;
    }

    @Override
	public final BallContainerLayout getAction() {
        return null;
    }

    public final void clearSelection() {
        for (int i = 0; i < selectedButtons.size(); i++) {
            SelectableButton selectablebutton = (SelectableButton) selectedButtons.elementAt(i);
            if (selectablebutton.state == 2) {
                selectablebutton.state = 0;
                selectablebutton.invalidate();
                selectedButtons.removeElement(selectedButtons);
                invalidate();
            }
        }

        selectedButtons.removeAllElements();
        reset();
    }



}

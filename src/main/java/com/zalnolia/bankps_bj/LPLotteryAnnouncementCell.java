/*
 * Draws one lottery draw announcement as a fixed-size cell: a type icon at the top left, the
 * period number and formatted draw time stacked to its right, and a ChartView across the lower
 * part. The constructor stores the type ("0100" or "0600"), the period, the date text and the
 * number string. reset() must run before the show methods: it sizes the cell from how many numbers
 * the string holds, loads and caches the bitmaps, and posts an AnnouncementRefresher to the host's
 * UI thread. Each show method creates its child view on the first call and refreshes its content
 * on later ones, and applyView recycles the three bitmaps.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LPLotteryAnnouncementCell extends RelativeLayout implements
        StyledView {

    /**
     * A scaled 5 units, set in both constructors; it is subtracted twice from the child widths and
     * from each extra row's height.
     */
    private final int padding;

    // half of the cell height
    private final float scale = .5f;

    // balls per row
    private final int itemsPerRow = 7;

    private ImageView iconView;

    /**
     * The date-circle and plain-circle bitmaps, each scaled in reset to a square 11% of the cell
     * width.
     */
    Bitmap scaledBitmapA;
    Bitmap scaledBitmapB;
    /**
     * A quarter and an eighth of the date-circle bitmap's width, set in reset.
     */
    float pageX = 0.0f;
    float pageOffset = 0.0f;

    private TextView periodView;

    private TextView timeView;

    private ChartView chartView;

    /**
     * Set by setEnabled2 and reported by isVisible.
     */
    private boolean selected = false;

    private BaseView host;

    /**
     * Both stay 0 until reset runs, and the show methods size their children from them.
     */
    private int cellWidth = 0;

    private int cellHeight = 0;

    private CssStyle listener;

    /**
     * The number string: for 0100, two comma lists joined by '#'; for 0600, one comma list.
     */
    String data;

    private Bitmap iconBitmap;

    private String period;

    private String dateText;

    // 传入值为0100或者0600
    String type;

    /**
     * This constructor sets only padding and leaves host, type and data unset, while reset reads
     * all three.
     */
    public LPLotteryAnnouncementCell(final Context pCtx, final AttributeSet pAs) {
        super(pCtx, pAs);

        padding = AppUtils.scaleDimension(5);
    }

    /**
     * All cells will receive the handle to the target view during construction.
     *
     * @param view
     */
    public LPLotteryAnnouncementCell(final Context view, String type,
            String period, String dateText, String time) {
        super(view);
        // The context must be a BaseView because it is cast here; the numbers arrive as time and
        // are stored in data.
        host = (BaseView) view;
        padding = AppUtils.scaleDimension(5);
        this.type = type;
        this.period = period;
        this.dateText = dateText;
        this.data = time;
    }

    // line height of the paint's font
    static double getFontHeight(Paint paint) {
        // Ascent is negative, so descent minus ascent is the full line height, rounded up: ascent
        // -11 and descent 2.5 give 13.5, which becomes 14.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    /**
     * Rewrites yyyyMMddHHmmss text as yyyy-MM-dd HH:mm:ss. Unparsable input leaves date null,
     * formatting then throws, and the empty string is returned.
     */
    private static String formatTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = "";

        try {
            strDate = sdf2.format(date);
        } catch (Exception e) {
            return strDate;
        }
        return strDate;
    }

    @Override
    public final String getText2() {
        return null;
    }

    /**
     * Cleans up any resources used to display the item.
     *
     * @param view
     */
    @Override
    public final void applyView(final View view) {
        if (iconBitmap != null) {
            iconBitmap.recycle();
        }
        if (scaledBitmapA != null) {
            scaledBitmapA.recycle();
        }
        if (scaledBitmapB != null) {
            scaledBitmapB.recycle();
        }
    }

    @Override
    public final void setStyle(final CssStyle entry) {
        listener = entry;

    }

    @Override
    public final void setHandler(final BallContainerLayout handler) {
    }

    @Override
    public final void setTitle2(final String title) {
    }

    @Override
    public final void setEnabled2(final boolean isSelected) {
        selected = isSelected;
    }

    /**
     * Sizes the cell from the count of its numbers and loads its bitmaps.
     */
    @Override
    public final void reset() {
        cellWidth = AppUtils.screenWidth - 6;
        cellHeight = (int) (AppUtils.screenHeight * 0.2f);

        // Counts the numbers. For 0100 the comma entries before and after '#' are added, so
        // "01,02,03,04,05#06,07" gives 7, and a missing '#' makes the [1] index throw. For 0600
        // the comma entries are counted, and any other type counts 0.
        int eventCount = 0;
        if ("0100".equals(type)) {
            String dltTime = data.split("#")[0];
            String[] dltHBalls = dltTime.split(",");

            String dltOBalls = data.split("#")[1];
            String[] dltOBallsArray = dltOBalls.split(",");

            eventCount = dltHBalls.length + dltOBallsArray.length;
        } else if ("0600".equals(type)) {
            String[] dltTry = data.split(",");
            eventCount = dltTry.length;
        }

        // The ceiling of eventCount / 7: 7 numbers give 1 row, and 8 give 2.
        final int rowCount = (eventCount / 7) + ((eventCount % 7) != 0 ? 1 : 0);
        // Each row after the first adds half the base height minus two paddings. With a base of
        // 160, padding 5 and 8 numbers, the height is 160 + 70 = 230. A count of 0 gives rowCount
        // 0 and shrinks the cell to 90.
        cellHeight = (int) (cellHeight + (rowCount - 1)
                * ((cellHeight * scale) - (padding << 1)));

        this.setLayoutParams(new LinearLayout.LayoutParams(cellWidth,
                cellHeight));
        this.setPadding(padding, padding, padding, padding);

        // 加载图片
        if (iconBitmap == null) {
            // The type icon is chosen only on the first load; a type other than 0100 or 0600
            // leaves it null.
            if ("0100".equals(type)) {
                iconBitmap = AppUtils.loadArgbBitmap(host.getResources(),
                        R.drawable.lottery_pic_left_dlt);
            } else if ("0600".equals(type)) {
                iconBitmap = AppUtils.loadArgbBitmap(host.getResources(),
                        R.drawable.lottery_pic_left_ssq);
            }
        }

        // Each circle bitmap is loaded once and scaled to a square 11% of the cell width, for
        // example 78 px for a 714 px cell.
        if (scaledBitmapA == null) {
            scaledBitmapA = AppUtils.loadArgbBitmap(host.getResources(),
                    R.drawable.lottery_pic_circle_date);
            scaledBitmapA = Bitmap.createScaledBitmap(scaledBitmapA,
                    (int) (cellWidth * .11f), (int) (cellWidth * .11f), true);
        }

        if (scaledBitmapB == null) {
            scaledBitmapB = AppUtils.loadArgbBitmap(host.getResources(),
                    R.drawable.lottery_pic_circle);
            scaledBitmapB = Bitmap.createScaledBitmap(scaledBitmapB,
                    (int) (cellWidth * .11f), (int) (cellWidth * .11f), true);
        }

        // Derived from the date circle: 78 px wide gives pageX 19 and pageOffset 9.
        pageX = scaledBitmapA.getWidth() >> 2;
        pageOffset = scaledBitmapA.getWidth() >> 3;

        // Building the children is posted to the host's UI thread after every size and bitmap
        // above has been set.
        host.runOnUiThread(new AnnouncementRefresher(this));

    }

    @Override
    public final int getWidth2() {
        return cellWidth;
    }

    @Override
    public final int getHeight2() {
        return cellHeight;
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
        return listener;
    }

    @Override
    public final BallContainerLayout getAction() {
        return null;
    }

    /**
     * The icon is a square half the cell height wide at the top left; the view is created once,
     * and the type bitmap is set on every call.
     */
    protected final void showIcon() {
        if (iconView == null) {
            // set the position for the page icon
            iconView = new ImageView(host);

            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) (cellHeight * scale), (int) (cellHeight * scale));
            params.alignWithParent = true;
            params.leftMargin = 0;
            params.topMargin = 0;
            iconView.setLayoutParams(params);

            addView(iconView);
        }

        iconView.setImageBitmap(iconBitmap);
    }

    protected final void showPeriod() {
        if (periodView == null) {
            // set the position for the title
            periodView = new TextView(host);

            // The view sits right of the icon in the top quarter of the cell, and its width leaves
            // room for the icon and both paddings.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    cellWidth - (int) (cellHeight * scale) - (padding << 1),
                    (int) (cellHeight * scale * .5f));
            params.alignWithParent = true;
            params.leftMargin = (int) (cellHeight * scale);
            params.topMargin = 0;
            periodView.setLayoutParams(params);

            periodView.setTextColor(0xff000000);
            periodView.setGravity(Gravity.CENTER_VERTICAL);
            periodView.setPadding(AppUtils.scaleDimension(5), 0, 0, 0);
            periodView.setSingleLine(true);

            addView(periodView);

        }
        periodView.setText(new StringBuilder(String.valueOf(period)).append("期").toString()); // 设置期号
    }

    protected final void showTime() {
        if (timeView == null) {
            // set the position for the time
            timeView = new TextView(host);

            // Placed like the period view but one quarter of the cell height lower, so the two
            // stack beside the icon.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    cellWidth - (int) (cellHeight * scale) - (padding << 1),
                    (int) (cellHeight * scale * .5f));
            params.alignWithParent = true;
            params.leftMargin = (int) (cellHeight * scale);
            params.topMargin = (int) (cellHeight * scale * .5f);
            timeView.setLayoutParams(params);

            timeView.setTextColor(0xff000000);
            timeView.setGravity(Gravity.CENTER_VERTICAL);
            timeView.setPadding(AppUtils.scaleDimension(5), 0, 0, 0);
            timeView.setSingleLine(true);

            addView(timeView);
        }
        // An unparsable date shows as empty text.
        String te = formatTime(dateText);
        timeView.setText("" + te); // 设置时间
    }

    protected final void showChart() {
        if (chartView == null) {
            // The chart fills the lower half of the cell, less two paddings in both width and
            // height, and is redrawn on every call.
            chartView = new ChartView(this, host, cellWidth
                    - (padding << 1),
                    (int) ((cellHeight * scale) - (padding << 1)));

            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    cellWidth - (padding << 1),
                    (int) ((cellHeight * scale) - (padding << 1)));
            params.alignWithParent = true;
            params.leftMargin = 0;
            params.topMargin = (int) (cellHeight * scale);
            chartView.setLayoutParams(params);

            addView(chartView);
        }

        chartView.invalidate();
    }
}

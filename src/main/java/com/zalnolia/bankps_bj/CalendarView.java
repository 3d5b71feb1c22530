/*
 * Shows a one-month calendar grid in a dialog and hands the picked day to a date field or another
 * target. The constructor loads the shared header, row, mark and arrow bitmaps. updateFromCalendar
 * then derives the title, the weekday of the 1st and the cursor cell, and onDraw paints from those
 * fields. D-pad keys and taps either move the cursor cell or call shiftMonth, which steps one
 * month and runs updateFromCalendar again. A pick first passes refusesPastDay, then goes through
 * AppUtils.applyDate or pushDateToField, and then the dialog field is dismissed, so dialog must be
 * set before any pick.
 */
package com.zalnolia.bankps_bj;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public final class CalendarView extends TextView
  implements StyledView
{
  /**
   * 0 when no arrow is pressed, 1 while the left arrow is held and 2 while the right one is;
   * onDraw swaps in the active arrow bitmap, and updateFromCalendar resets this to 0.
   */
  int pressState;
  Dialog dialog;
  /**
   * The view that receives the picked date; refusesPastDay also reads its limit when it is a
   * DateTextView.
   */
  private View anchor;
  BaseView host;
  /**
   * Labels drawn for days 1 to 31, indexed by day minus one.
   */
  private final String[] dayNumbers = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" };
  /**
   * Header title, rebuilt by updateFromCalendar as the year, 年, the month and 月.
   */
  StringBuffer title;
  int currentYear;
  /**
   * Holds the 1-based month, except inside shiftMonth, where it briefly holds a 0-based index.
   */
  int currentMonth;
  int currentDay;
  /**
   * Calendar.DAY_OF_WEEK of the month's first day, 1 for Sunday to 7 for Saturday; day d sits in
   * grid cell d + firstWeekday - 2.
   */
  int firstWeekday;
  /**
   * Zero-based cursor cell in the 7-column grid, at row cellIndex / 7 and column cellIndex % 7;
   * the key and touch handlers keep it on a cell that holds a day.
   */
  int cellIndex;
  Paint paint;
  int rightArrowX;
  int arrowY;
  String label;
  /**
   * The bitmaps are static, so every instance shares one copy; the constructor loads those that
   * are null, and applyView recycles and nulls all of them.
   */
  static Bitmap header;
  static Bitmap leftArrowActive;
  static Bitmap rightArrowActive;
  static Bitmap leftArrow;
  static Bitmap rightArrow;
  static Bitmap rowBackground;
  static Bitmap todayMark;
  static Bitmap selectedMark;
  int headerHeight;
  int dayCellHeight;
  int cellWidth;
  /**
   * 0 when the shown month is today's month, 1 when it lies after it and -1 when before; only 0
   * draws selectedMark.
   */
  int todayOffset;
  int totalHeight;
  /**
   * X position of the left arrow; onDraw places the right arrow the same distance in from the
   * header's right edge.
   */
  final int leftArrowX = AppUtils.scaleDimension(45);
  static boolean dirty = false;
  /**
   * While pending is set, a chosen date goes through AppUtils.applyDate and pending's limit (its
   * tag) takes precedence over the limit of the anchor field.
   */
  static LPElevator pending;
  /**
   * The last date picked by tap for a DateTextView with dataFormat, with a 0-based month.
   */
  static int savedYear = 0;
  static int savedMonth = 0;
  static int savedDay = 0;
  String sourceKey;
  String sourceValue;

  public CalendarView(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    super(paramContext);
    // The context is cast, so it must be a BaseView.
    this.host = ((BaseView)paramContext);
    this.sourceKey = paramString2;
    this.sourceValue = paramString3;
    this.title = new StringBuffer();
    setFocusable(true);
    requestFocus();
    this.paint = new Paint();
    this.paint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeMedium));
    if (header == null)
    {
      // Sizes follow the screen width: on a 320-pixel screen the header becomes 320 by 55, and
      // each row background becomes 320 wide and 30 high.
      header = ImageHelper.loadBitmap(getResources(), R.drawable.datetop);
      header = AppUtils.scaleBitmap(header, AppUtils.screenWidth, (int)(AppUtils.screenWidth * 0.171875F), 0);
    }
    if (rowBackground == null)
    {
      rowBackground = ImageHelper.loadBitmap(getResources(), R.drawable.datecellbg);
      rowBackground = AppUtils.scaleBitmap(rowBackground, AppUtils.screenWidth, (int)(AppUtils.screenWidth * 0.09375F), 0);
    }
    if (todayMark == null)
    {
      todayMark = ImageHelper.loadBitmap(getResources(), R.drawable.dateselectbg);
      todayMark = AppUtils.scaleBitmap(todayMark, (int)(AppUtils.screenWidth * 0.14375F), (int)(AppUtils.screenWidth * 0.14375F * 0.65217394F), 0);
    }
    if (selectedMark == null)
    {
      selectedMark = ImageHelper.loadBitmap(getResources(), R.drawable.datetodaybg);
      selectedMark = AppUtils.scaleBitmap(selectedMark, (int)(AppUtils.screenWidth * 0.14375F), (int)(AppUtils.screenWidth * 0.14375F * 0.65217394F), 0);
    }
    if (rightArrowActive == null)
    {
      rightArrowActive = ImageHelper.loadBitmap(getResources(), R.drawable.arrowhasf);
      rightArrowActive = AppUtils.scaleBitmap(rightArrowActive, (int)(AppUtils.screenWidth * 0.04375F), (int)(AppUtils.screenWidth * 0.04375F * 1.3571428F), 0);
    }
    if (rightArrow == null)
    {
      rightArrow = ImageHelper.loadBitmap(getResources(), R.drawable.arrownof);
      rightArrow = AppUtils.scaleBitmap(rightArrow, (int)(AppUtils.screenWidth * 0.04375F), (int)(AppUtils.screenWidth * 0.04375F * 1.3571428F), 0);
    }
    // 左箭头由右箭头旋转180度得到
    Matrix localMatrix = new Matrix();
    localMatrix.postRotate(180.0F);
    // The left arrows are built from the right ones, so the right arrows must be loaded first.
    if (leftArrowActive == null)
    {
      leftArrowActive = Bitmap.createBitmap(rightArrowActive, 0, 0, rightArrowActive.getWidth(), rightArrowActive.getHeight(), localMatrix, true);
    }
    if (leftArrow == null)
    {
      leftArrow = Bitmap.createBitmap(rightArrow, 0, 0, rightArrow.getWidth(), rightArrow.getHeight(), localMatrix, true);
    }
    this.headerHeight = header.getHeight();
    this.dayCellHeight = rowBackground.getHeight();
    this.cellWidth = todayMark.getWidth();
    this.todayOffset = 0;
    // Six rows hold any month: 31 days starting on a Saturday end in cell 36, which is row 5.
    this.totalHeight = (this.headerHeight + this.dayCellHeight * 6);
    // Existing layout params keep their width and only get the new height; without params, the
    // width comes from the header bitmap.
    ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
    if (localLayoutParams == null)
      setLayoutParams(new ViewGroup.LayoutParams(header.getWidth(), this.totalHeight));
    else {
      localLayoutParams.height = this.totalHeight;
      setLayoutParams(localLayoutParams);
    }
    Calendar localCalendar = Calendar.getInstance();
    // Dashes are stripped and the first eight characters are read as year, month and day; fewer
    // than eight characters after stripping, or non-digits, throw. Null or empty keeps today's
    // date.
    if ((paramString1 != null) && (!paramString1.equals(""))) {
      if (paramString1.indexOf('-') != -1) {
        paramString1 = paramString1.replaceAll("-", "");
      }
      localCalendar.set(Integer.parseInt(paramString1.substring(0, 4)), Integer.parseInt(paramString1.substring(4, 6)) - 1, Integer.parseInt(paramString1.substring(6, 8)));
    }
    updateFromCalendar(localCalendar);
  }

  /**
   * The month is 1-based. February follows the Gregorian leap rule, so a year divisible by 100 but
   * not by 400 gets 28 days. A month outside 1 to 12 returns 0.
   */
  private static int daysInMonth(int paramInt1, int paramInt2) {
    int i = 0;
    switch (paramInt2) {
    case 1:
    case 3:
    case 5:
    case 7:
    case 8:
    case 10:
    case 12:
      i = 31;
      break;
    case 4:
    case 6:
    case 9:
    case 11:
      i = 30;
      break;
    case 2:
      if ((paramInt1 % 400 == 0) || ((paramInt1 % 4 == 0) && (paramInt1 % 100 != 0)))
        i = 29;
      else
        i = 28;
    }

    return i;
  }

  /**
   * Acts only when the anchor is a DateTextView; the month argument is 0-based, and setDate
   * formats the field's text.
   */
  private void pushDateToField(int paramInt1, int paramInt2, int paramInt3) {
    ArrayList localArrayList = new ArrayList();
    BaseView.collectViews(this.host.mainContainer.getCurrentPage(), localArrayList);
    if ((this.anchor instanceof DateTextView)) {
      DateTextView localDateTextView = (DateTextView)this.anchor;
      StringBuffer localStringBuffer = new StringBuffer();
      localStringBuffer.append(paramInt1);
      int i = paramInt2 + 1;
      if (i >= 10) {
        localStringBuffer.append(i);
      }
      else {
        localStringBuffer.append("0" + new StringBuilder(String.valueOf(i)).toString());
      }
      if (paramInt3 < 10) {
        localStringBuffer.append("0" + new StringBuilder(String.valueOf(paramInt3)).toString());
      }
      else {
        localStringBuffer.append(paramInt3);
      }
      localDateTextView.setDate(paramInt1, paramInt2, paramInt3);
    }
  }

  /**
   * paramInt is subtracted from the 1-based currentMonth to give a 0-based index: 2 yields the
   * previous month and 0 the next. paramBoolean picks the month's last day instead of its first
   * when the target is not today's month.
   */
  private void shiftMonth(int paramInt, boolean paramBoolean) {
    // Only one step can overflow: from December, 12 - 0 = 12 wraps to January of the next year,
    // and from January, 1 - 2 = -1 wraps to December of the previous year.
    this.currentMonth -= paramInt;
    if (this.currentMonth > 11) {
      this.currentYear += 1;
      this.currentMonth = 0;
    } else if (this.currentMonth < 0) {
      this.currentYear -= 1;
      this.currentMonth = 11;
    }
    Calendar localCalendar = Calendar.getInstance();
    int i = localCalendar.get(1);
    int j = localCalendar.get(2);
    int k = localCalendar.get(5);
    // daysInMonth takes a 1-based month, hence the +1 on the 0-based index.
    int m = daysInMonth(this.currentYear, this.currentMonth + 1);
    // Landing on today's month puts the cursor on today; otherwise todayOffset records which side
    // of today the month lies on.
    if ((i == this.currentYear) && (j == this.currentMonth)) {
      this.currentDay = k;
      this.todayOffset = 0;
    } else {
      if (i < this.currentYear) {
        this.todayOffset = 1;
      } else if ((j < this.currentMonth) && (i == this.currentYear)) {
        this.todayOffset = 1;
      } else {
        this.todayOffset = -1;
      }if (paramBoolean)
        this.currentDay = m;
      else {
        this.currentDay = 1;
      }
    }
    // Calendar.set takes the 0-based month here, and updateFromCalendar turns currentMonth back to
    // 1-based.
    localCalendar.set(this.currentYear, this.currentMonth, this.currentDay);
    updateFromCalendar(localCalendar);
    invalidate();
  }

  /**
   * Derives all display state from the calendar, and moves the passed calendar itself to the 1st
   * of its month to read that day's weekday.
   */
  private void updateFromCalendar(Calendar paramCalendar) {
    this.pressState = 0;
    this.title.delete(0, this.title.length());
    this.currentYear = paramCalendar.get(1);
    this.title.append(this.currentYear).append("年");
    this.currentMonth = (paramCalendar.get(2) + 1);
    this.title.append(this.currentMonth).append("月");
    this.currentDay = paramCalendar.get(5);
    paramCalendar.set(this.currentYear, this.currentMonth - 1, 1);
    this.firstWeekday = paramCalendar.get(7);
    // Example: a month whose 1st is a Wednesday (firstWeekday 4) puts day 10 in cell 12, which is
    // row 1, column 5.
    this.cellIndex = (this.currentDay + this.firstWeekday - 2) ;
  }

  public final String getText2() {
    return null;
  }

  /**
   * Recycles the eight shared bitmaps and nulls them so that the next constructor reloads them.
   * onDraw and onTouchEvent read these bitmaps, so this must come after every calendar that uses
   * them is gone.
   */
  public final void applyView(View paramView) {
    if ((header != null) && (!header.isRecycled())) {
      header.recycle();
      header = null;
    }
    if ((leftArrowActive != null) && (!leftArrowActive.isRecycled())) {
      leftArrowActive.recycle();
      leftArrowActive = null;
    }
    if ((rightArrowActive != null) && (!rightArrowActive.isRecycled())) {
      rightArrowActive.recycle();
      rightArrowActive = null;
    }
    if ((leftArrow != null) && (!leftArrow.isRecycled())) {
      leftArrow.recycle();
      leftArrow = null;
    }
    if ((rightArrow != null) && (!rightArrow.isRecycled())) {
      rightArrow.recycle();
      rightArrow = null;
    }
    if ((rowBackground != null) && (!rowBackground.isRecycled())) {
      rowBackground.recycle();
      rowBackground = null;
    }
    if ((todayMark != null) && (!todayMark.isRecycled())) {
      todayMark.recycle();
      todayMark = null;
    }
    if ((selectedMark != null) && (!selectedMark.isRecycled())) {
      selectedMark.recycle();
      selectedMark = null;
    }
  }
  /**
   * Hands this view and the context, which must be a BaseView, to the host's action bar; any
   * exception is logged and dropped.
   */
  final void dispatchTo(BaseView paramBaseView) {
    try {
      paramBaseView.actionBar.accept(this, (BaseView)getContext());
    } catch (Exception e) {
      AppUtils.logLongText("ex:" + e.toString());
      AppUtils.noOp();
    }
  }

  public final void setStyle(CssStyle paramCssStyle)
  {
  }

  public final void setHandler(BallContainerLayout paramBallContainerLayout)
  {
  }

  public final void setTitle2(String paramString)
  {
    this.label = paramString;
  }

  public final void setEnabled2(boolean paramBoolean)
  {
  }

  public final void reset()
  {
  }

  public final void setAnchor(View paramView)
  {
    this.anchor = paramView;
  }

  public final int getWidth2()
  {
    return 0;
  }

  public final int getHeight2()
  {
    return 0;
  }

  public final View getView()
  {
    return null;
  }

  public final boolean isVisible()
  {
    return false;
  }

  public final CssStyle getStyle()
  {
    return null;
  }

  public final BallContainerLayout getAction()
  {
    return null;
  }

  protected final void onDraw(Canvas paramCanvas)
  {
    int i = 2;
    int j = getWidth();
    int k = selectedMark.getWidth();
    String str = this.title.toString();
    int m = this.currentYear;
    int n = this.currentMonth;
    int i1 = this.firstWeekday;
    int i2 = daysInMonth(m, n);
    this.rightArrowX = (header.getWidth() - this.leftArrowX);
    // The arrows sit a third of the leftover header height from the top; the title baseline below
    // uses the same arrow center.
    this.arrowY = ((this.headerHeight - leftArrow.getHeight())/3);
    paramCanvas.drawBitmap(header, 0.0F, 0.0F, this.paint);

    switch (this.pressState)
    {
    case 0:
      paramCanvas.drawBitmap(leftArrow, this.leftArrowX, this.arrowY, this.paint);
      paramCanvas.drawBitmap(rightArrow, this.rightArrowX, this.arrowY, this.paint);
      break;
    case 1:
      paramCanvas.drawBitmap(leftArrowActive, this.leftArrowX, this.arrowY, this.paint);
      paramCanvas.drawBitmap(rightArrow, this.rightArrowX, this.arrowY, this.paint);
      break;
    case 2:
      paramCanvas.drawBitmap(leftArrow, this.leftArrowX, this.arrowY, this.paint);
      paramCanvas.drawBitmap(rightArrowActive, this.rightArrowX, this.arrowY, this.paint);
      break;
    }

    int i3 = 0;
    while (i3 < 6) {
      paramCanvas.drawBitmap(rowBackground, 0.0F, this.headerHeight + this.dayCellHeight * i3, this.paint);

      i3++;
    }
    // i shifts the marks left: by 2 pixels when densityScale is below 1, and by the scaled 2
    // otherwise.
    if (!(AppUtils.densityScale < 1.0F))
      i = AppUtils.scaleDimension(2);
    // todayMark follows the cursor cellIndex, and selectedMark marks currentDay but only when the
    // shown month is today's month. For both, x is the column times the mark width minus i, and y
    // is the header height plus the row times the row height.
    paramCanvas.drawBitmap(todayMark, this.cellIndex % 7 * k - i, this.cellIndex / 7 * this.dayCellHeight + this.headerHeight, this.paint);
    if (this.todayOffset == 0) {
      paramCanvas.drawBitmap(selectedMark, (this.currentDay + this.firstWeekday - 2) % 7 * k - i, (this.currentDay + this.firstWeekday - 2) / 7 * this.dayCellHeight + this.headerHeight, this.paint);
    }

    this.paint.setAntiAlias(true);
    this.paint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeMedium));
    this.paint.setColor(-16777216);
    // The title is centered horizontally; its baseline is the arrows' vertical center plus a
    // quarter of the text height.
    paramCanvas.drawText(str, 0.5F * (j - this.paint.measureText(str)), (float)(((this.headerHeight - leftArrow.getHeight()) / 3 + leftArrow.getHeight() / 2) + 0.25D * AppUtils.getTextHeight(this.paint)), this.paint);

    this.paint.setTextSize(AppUtils.scaleDimension(15));
    this.paint.setColor(-16777216);
    for (int i4 = 0; i4 < i2; i4++) {
      // Days 1 to 9 are centered by the width of one digit, later days by the width of two.
      int i6 = i4 < 9 ? (int)this.paint.measureText("0") : (int)this.paint.measureText("00");
      String str1 = this.dayNumbers[i4];

      // Day i4 + 1 falls in cell firstWeekday + i4 - 1, which matches cellIndex's formula; its
      // baseline is the middle of the row plus a quarter of the text height.
      int i7 = (this.firstWeekday + i4 - 1) % 7 * k;
      paramCanvas.drawText(str1, i7 + (k - i6) / 2, (float)((this.headerHeight + (this.firstWeekday + i4 - 1) / 7 * this.dayCellHeight + (this.dayCellHeight >> 1)) + 0.25D * AppUtils.getTextHeight(this.paint)), this.paint);
    }
  }

  /**
   * The D-pad moves the cursor and its center picks the day. Moves stay within cells that hold a
   * day, and stepping past the first or last day changes month.
   */
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean flag = true;
    int year = this.currentYear;
    int month = this.currentMonth;
    int weekday = this.firstWeekday;
    // currentMonth is 1-based here, as daysInMonth needs.
    int days = daysInMonth(year, month);
    switch (keyCode) {
    case KeyEvent.KEYCODE_DPAD_LEFT:
      // Day 1 sits in cell firstWeekday - 1, so the move is allowed only while the new cell stays
      // at or after it; otherwise shiftMonth(2, false) opens the previous month on its 1st, or on
      // today.
      if (this.cellIndex - 1 > this.firstWeekday - 2) {
        this.cellIndex -= 1;
        invalidate();
      }
      else {
        shiftMonth(2, false);
      }
      break;
    case KeyEvent.KEYCODE_DPAD_RIGHT:
      // The last day is in cell days + firstWeekday - 2, the last cell a move may reach.
      if (this.cellIndex + 1 < days + this.firstWeekday - 1) {
        this.cellIndex += 1;
        invalidate();
      }
      else {
        shiftMonth(0, true);
      }
      break;
    case KeyEvent.KEYCODE_DPAD_UP:
      // Same rule one week back: from any cell in the month's first week, up goes to the previous
      // month.
      if (this.cellIndex - 7 > this.firstWeekday - 2) {
        this.cellIndex -= 7;
        invalidate();
      }
      else {
        shiftMonth(2, false);
      }
      break;
    case KeyEvent.KEYCODE_DPAD_DOWN:
      // Moves one week ahead only if that cell still holds a day; otherwise the next month opens
      // on its last day, or on today.
      if (this.cellIndex + 7 < days + this.firstWeekday - 1) {
        this.cellIndex += 7;
        invalidate();
      }
      else {
        shiftMonth(0, true);
      }
      break;
    case KeyEvent.KEYCODE_DPAD_CENTER:
      // The day is cellIndex - firstWeekday + 2, so cell 12 with firstWeekday 4 is day 10; a
      // refused day leaves the dialog open.
      if (refusesPastDay(this.cellIndex - this.firstWeekday + 2)) {
        break;
      }
      // With pending set, the date goes to AppUtils.applyDate with a 1-based month and pending is
      // cleared; otherwise pushDateToField gets the 0-based month.
      if (pending != null) {
        AppUtils.applyDate((BaseView)getContext(), this, this.currentYear, this.currentMonth, this.cellIndex - this.firstWeekday + 2);
        pending = null;
      }
      else {
        pushDateToField(this.currentYear, this.currentMonth - 1, this.cellIndex - this.firstWeekday + 2);
      }
      this.dialog.dismiss();
      break;
    default:
      flag = super.onKeyDown(keyCode, event);
    }

    return flag;
  }

  /**
   * True, after telling the user, when the limit of pending or else of a date field anchor is
   * "future" and the given day of the shown month lies before today. Both D-pad and touch picks
   * pass through here.
   */
  private boolean refusesPastDay(int day)
  {
    String limit = null;
    if(pending != null){
        limit = pending.tag;
    }else if(this.anchor instanceof DateTextView){
        limit = ((DateTextView)this.anchor).limit;
    }

    // 只允许选择今天及以后的日期
    if(limit != null && limit.equals("future")){
        // Both calendars keep the current time of day, and selected is made after current, so
        // picking today never compares as earlier and passes; only earlier days are refused.
        Calendar current = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        selected.set(this.currentYear, this.currentMonth - 1, day);
        if(current.compareTo(selected) > 0){
            ((BaseView)getContext()).appState.showMessage(((BaseView)getContext()), "不能选择当天以前日期", false);
            return true;
        }
    }
    return false;
  }

  /**
   * The arrow hit zones are wider than the arrows: with w the arrow's width, left runs from -w to
   * leftArrowX + 4w, right from rightArrowX - 3w to the screen width, both inside the header.
   */
  public final boolean onTouchEvent(MotionEvent event)
  {
    boolean flag = true;
    int x = (int)event.getX();
    int y = (int)event.getY();
    int action = event.getAction();
    int arrowWidth = leftArrow.getWidth();
    int arrowHeight = leftArrow.getHeight();
    // Both arrow zones need y strictly between 0 and headerHeight, so they never meet the grid
    // test y > headerHeight, and a touch exactly at headerHeight hits neither. Where both zones
    // match, the left arrow wins.
    int onLeftArrow = (x > -arrowWidth) && (x < this.leftArrowX + arrowWidth * 4) && (y > 0) && (y < this.headerHeight) ? 1 : 0;

    int onRightArrow = (x > this.rightArrowX - arrowWidth * 3) && (x < AppUtils.screenWidth) && (y > 0) && (y < this.headerHeight) ? 1 : 0;

    switch (action) {
    case MotionEvent.ACTION_DOWN:
      if (y > this.headerHeight) {
        // A press only moves the cursor, and only onto a cell holding a day; with 46-pixel cells,
        // a 55-pixel header and 30-pixel rows, a press at (100, 120) gives column 2, row 2 and
        // cell 16.
        int downCell = x / this.cellWidth + (y - this.headerHeight) / this.dayCellHeight * 7;

        if ((downCell >= this.firstWeekday - 1) && (downCell < daysInMonth(this.currentYear, this.currentMonth) + this.firstWeekday - 1))
        {
          this.cellIndex = downCell;
        }
      }if (onLeftArrow != 0)
        this.pressState = 1;
      else if (onRightArrow != 0)
        this.pressState = 2;
      invalidate();
      break;
    case MotionEvent.ACTION_UP:
      // A release always clears the pressed arrow; an arrow zone steps the month the same way as
      // the D-pad.
      this.pressState = 0;
      if (onLeftArrow != 0)
        shiftMonth(2, false);
      else if (onRightArrow != 0) {
        shiftMonth(0, true);
      }if (y > this.headerHeight) {
        int column = x / this.cellWidth;
        int cell = column + (y - this.headerHeight) / this.dayCellHeight * 7;

        // Only cells holding a day count; with firstWeekday 4, cell 16 is day 16 - 4 + 2 = 14.
        if ((cell >= this.firstWeekday - 1) && (cell < daysInMonth(this.currentYear, this.currentMonth) + this.firstWeekday - 1))
        {
          // A refused past day returns false and skips the final invalidate, leaving the dialog
          // open.
          if(refusesPastDay(cell - this.firstWeekday + 2)){
              flag = false;
              break ;
          }

          this.cellIndex = cell;
          View localObject = this.anchor;
          // A DateTextView with dataFormat, and a BallButtonView, receive the date through
          // AppUtils.applyDate with a 1-based month. Other anchors go through pushDateToField with
          // a 0-based month.
          if ((localObject instanceof DateTextView)){
              if(((DateTextView)localObject).dataFormat != null){
                  // savedMonth keeps a 0-based month, while applyDate gets the 1-based one.
                  savedYear = this.currentYear;
                  savedMonth = this.currentMonth - 1;
                  savedDay = this.cellIndex - this.firstWeekday + 2;
                  AppUtils.applyDate(this.host, this, this.currentYear, this.currentMonth, this.cellIndex - this.firstWeekday + 2);
              }else{
                  pushDateToField(this.currentYear, this.currentMonth - 1, this.cellIndex - this.firstWeekday + 2);
              }
          }
          else if ((localObject instanceof BallButtonView)) {
            BallButtonView localBallButtonView = (BallButtonView)this.anchor;
            AppUtils.applyDate(this.host, localBallButtonView, this.currentYear, this.currentMonth, this.cellIndex - this.firstWeekday + 2);
            pending = null;
          } else {
            pushDateToField(this.currentYear, this.currentMonth - 1, this.cellIndex - this.firstWeekday + 2);
          }

          // The dialog closes only after a day cell is accepted; taps on arrows or empty cells
          // keep it open.
          this.dialog.dismiss();
        }
      }
      invalidate();
      break;
    default:
      // Other actions, such as moves, return false.
      flag = false;
    }

    return flag;
  }
}

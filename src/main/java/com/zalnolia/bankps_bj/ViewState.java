/*
 * Custom TextView drawn as a horizontally scrolling menu bar whose items are text labels measured
 * with one shared Paint or fixed-width icons, offset by scrollX. selectedIndex is static, so every
 * bar shares one selection. A touch-down scrolls the touched item into view, moves drag the bar
 * within bounds, and a release picks one of four equal screen slots and switches page, or in
 * offline mode only shows a message.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 菜单栏控件
 */
public final class ViewState
  extends TextView implements StyledView {
  
  /**
   * Static, so it is shared by every bar; onDraw highlights it and release handling skips a slot
   * already selected.
   */
  public static int        selectedIndex;
  public static int        previousIndex;
  
  // 菜单项布局
  final int                itemPadding = 10, gap = 5, borderSize = 2;
  final int                shadowSize  = 2, dividerSize = 1;
  private final int        iconGap = 5;
  
  // 是否以图标方式绘制菜单
  boolean                  iconMode, hasFocused = false;
  // 上次点击菜单项的索引
  static int               lastTouchedIndex;
  // 菜单项高度
  int                      itemHeight;
  // 菜单项宽度
  private int              itemWidth;
  // 被选中菜单项的字体颜色
  private int              selectedTextColor, textColor;
  int                      defaultColor;
  /**
   * touchDownX follows the finger so each move scrolls by the last step; touchStartX stays put so
   * release can tell a tap from a drag.
   */
  int                      touchDownX, touchStartX;
  private final int        tapSlop = 3, longPressSlop = 4;
  /**
   * A non-zero value is consumed by the next icon-mode onDraw, which starts drawing there, derives
   * scrollX from it and resets it to 0.
   */
  private int              scrollOffsetTarget; // 目标偏移量
  int                      contentWidth, screenWidth, scrollX; // 容器尺寸
  int                      margin = 0;
  /**
   * Set from itemLabels, else 0; icon mode indexes both icon arrays with it, so they need that
   * many entries.
   */
  int                      itemCount;         // 菜单项个数

  String[]                 itemLabels;        // 菜单项文本
  static String            titleTextA, titleTextB;  // 标题文本
  String                   titleText;         // 标题文本
  Bitmap                   normalIcons[],     // 常规状态的菜单图标
                           selectedIcons[],   // 选中状态的菜单图标
                           backgroundBitmap; // 菜单栏背景图
  /**
   * measureText on this paint sizes text items for drawing, hit-testing and refreshLayout, so
   * those widths agree.
   */
  Paint                    paint;             // 画笔
  private BaseView         baseView;
  private boolean          touchEnabled = true;     // 控制是否允许触屏

  ViewState (final Context context, String[] content, Bitmap[] normalIcons,
      Bitmap[] selectedIcons, Bitmap background) {
    super(context);
    baseView = (BaseView) context;
    setFocusable(true);
    setFocusableInTouchMode(true);
    // 保存菜单内容和菜单图标
    itemLabels = content;
    this.normalIcons = normalIcons;
    this.selectedIcons = selectedIcons;
    backgroundBitmap = background;
    defaultColor = 0xFF699DE0;
    selectedTextColor = 0xFFFFFFFF;
    paint = new Paint();
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeTiny));
    screenWidth = AppUtils.screenWidth;
    if (itemLabels != null) {
      itemCount = itemLabels.length;
    }
    // 控制“滚动列表”的宽度
    if (backgroundBitmap != null) {
      backgroundBitmap = AppUtils.mirrorBitmap(backgroundBitmap, screenWidth);
    }
    // Items are a quarter of the width left after both margins, e.g. 180 px on a 720 px screen
    // with margin 0, matching the four release slots.
    itemWidth = (screenWidth - (margin << 1)) / 4;
  }

  /**
   * 设置选中按扭
   */
  public static void setSelectedIndex(int flag) {
    selectedIndex = flag;

  }
  
  /**
   * 页面后台切换为前台刷新菜单
   */
  public static void refreshLayout (ViewState viewState, Bitmap rootBack) {
    // 重置屏幕尺寸
    viewState.screenWidth = AppUtils.screenWidth;
    // 控制“滚动列表”的宽度
    if (viewState.backgroundBitmap != null) {
      viewState.backgroundBitmap = null;
    }
    viewState.backgroundBitmap = rootBack;
    // The old background is dropped without recycling and the new one is mirrored at the current
    // screen width.
    viewState.backgroundBitmap = AppUtils.mirrorBitmap(viewState.backgroundBitmap,
      AppUtils.screenWidth);
    // 设置菜单滚动列表的位置
    if (viewState.contentWidth <= AppUtils.screenWidth) {
      // 菜单内容未超出一屏的情况
      viewState.scrollX = 0;
    }
    else {
      // 菜单内容超出一屏的情况
      if (selectedIndex != 0) {
        int tempPos = 0;
        // tempPos sums the text-mode widths of the items before the selection, its left edge:
        // labels 60 and 80 px with itemPadding 10 give 180 for selectedIndex 2.
        for (int i = 0; i < selectedIndex; i++) {
          tempPos += (int) (viewState.paint.measureText(viewState.itemLabels[i])
            + 2 * viewState.itemPadding);
        }
        // The item's old on-screen offset is rescaled by screenWidth/screenHeight; e.g. tempPos
        // 180, scrollX -100, margin 0, 720x1280 screen: (180-100)/1280*720 = 45, so scrollX
        // becomes -135.
        viewState.scrollX = -(tempPos - (int) ((float) ((tempPos - (-viewState.scrollX - viewState.margin)) * 1.0
            / AppUtils.screenHeight) * AppUtils.screenWidth));
        if (viewState.scrollX >= 0) {
          viewState.scrollX = 0;
        }
        // 限制滚动列表不超出右边界
        int tempOffset = AppUtils.screenWidth
                         - viewState.contentWidth
                         - (viewState.margin << 1);
        // tempOffset is the lowest scrollX allowed, taken from the screen width. It only
        // applies when the content is wider than the screen.
        if ((viewState.scrollX < tempOffset) && tempOffset < 0) {
          // E.g. contentWidth 1000 on a 720 px screen with margin 0 gives a floor of -280.
          viewState.scrollX = tempOffset;
        }
      }
    }
    viewState.invalidate();
    LinearLayout page = null;
    ViewGroup viewGroup = (ViewGroup) viewState.getParent();
    if (viewGroup instanceof LinearLayout) {
      page = (LinearLayout) viewGroup;
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        AppUtils.screenWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
      page.setLayoutParams(params);
    }
  }
  
  /**
   * 设置副标题（布局无需设置）
   */
  @Override
  public String getText2() {
    return null;
  }

  @Override
  public void applyView (View view) {
    titleText = null;
    // onDraw calls paint.setAntiAlias first, so the bar must not be drawn after this.
    paint = null;
    itemLabels = null;
    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
      backgroundBitmap.recycle();
    }
    backgroundBitmap = null;
    // The MenuLayout icons are static and shared with the bars of other views, which still draw
    // them: they are not recycled here, only let go, so that the next view to build a bar loads
    // its own.
    MenuLayout.normalIcon = null;
    MenuLayout.pressedIcon = null;
    MenuLayout.disabledIcon = null;
    MenuLayout.selectedIcon = null;
    MenuLayout.hoverIcon = null;
    MenuLayout.checkedIcon = null;
    MenuLayout.focusIcon = null;
    MenuLayout.extraIcon = null;
    normalIcons = null;
    selectedIcons = null;
  }

  /**
   * This and the StyledView methods after it do nothing or return 0, null or false.
   */
  @Override
  public void setStyle (CssStyle cssStyle) {
    
  }

  @Override
  public void setHandler (BallContainerLayout handler) {
    
  }

  @Override
  public void setTitle2(String pText) {
    
  }

  @Override
  public void setEnabled2(boolean isEnabled) {
    
  }

  @Override
  public void reset() {
    
  }

  @Override
  public int getWidth2() {
    return 0;
  }

  @Override
  public int getHeight2() {
    return 0;
  }

  @Override
  public View getView() {
    return null;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public CssStyle getStyle() {
    return null;
  }

  @Override
  public BallContainerLayout getAction() {
    return null;
  }
  
  // 设置菜单滚动列表的位置
  protected void updateScrollPosition() {
    contentWidth = itemCount * itemWidth;
    // The target is the negated left edge of the selected item; e.g. itemWidth 180, selectedIndex
    // 4, scrollX 0 gives -720.
    scrollOffsetTarget = -(scrollX + itemWidth * selectedIndex);
    // Near the start the bar snaps fully left: with itemWidth 180 and margin 0 this covers
    // |target| below 540, i.e. selections 0 to 2 from scrollX 0.
    if (Math.abs(scrollOffsetTarget) < margin + (itemWidth * 3)) {
      // 设置滚动列表位于最左端
      scrollOffsetTarget = margin;
      scrollX = 0;
    }
    else if (Math.abs(scrollOffsetTarget) > contentWidth - screenWidth) {
      // 设置滚动列表位于最右端
      scrollOffsetTarget = -(contentWidth - screenWidth + margin);
      scrollX = scrollOffsetTarget + margin;
    }
    else {
      // 设置滚动列表位于中间位置
      scrollOffsetTarget = scrollOffsetTarget + margin;
      scrollX = scrollOffsetTarget + margin;
    }
  }
  
  // 释放背景图资源
  public void recycleBackground() {
    // Does nothing when the background is null or already recycled; afterwards onDraw skips
    // drawing it.
    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
      backgroundBitmap.recycle();
      backgroundBitmap = null;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {	  
	int tempPos, itemHeightOffset;
    paint.setAntiAlias(true);
    // With null or empty labels nothing is drawn, even in icon mode, which loops on itemCount.
    if (itemLabels != null && itemLabels.length > 0) {
      // 绘制菜单栏容器背景图
      if (backgroundBitmap != null) {
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
      }
      if (iconMode) {
        // 绘制带有图标菜单的菜单栏容器
        if (scrollOffsetTarget != 0) {
          // A pending target from updateScrollPosition is applied once; later frames draw from
          // scrollX.
          tempPos = scrollOffsetTarget;
          scrollX = scrollOffsetTarget - margin;
          scrollOffsetTarget = 0;
        }
        else {
          tempPos = scrollX + margin;
        }
        for (int i = 0; i < itemCount; i++) {
          // Icons are centred using the normal icon's width: a 100 px icon in a 180 px slot starts
          // 40 px in.
          if (i == selectedIndex) {
            paint.setColor(0xFFFFFFFF);
            // 绘制菜单图标
            canvas.drawBitmap(selectedIcons[i], (itemWidth
              - normalIcons[i].getWidth() >> 1)
              + tempPos, 0, paint);
          }
          else {
            paint.setColor(0xFFCCCCCC);
            // 绘制菜单图标
            canvas.drawBitmap(normalIcons[i], (itemWidth
              - normalIcons[i].getWidth() >> 1)
              + tempPos, 0, paint);
          }
          tempPos += itemWidth;
        }
      }
      else { // 绘制纯文字的菜单栏容器
        tempPos = scrollX + margin;
        for (int i = 0; i < itemCount; i++) {
          // 绘制菜单文字
          String menuItem = itemLabels[i];
          int labelWidth = (int) (paint.measureText(menuItem) + 2 * itemPadding);
          paint.setColor(textColor); 
          if (i == selectedIndex) { // 判断是否为被选中菜单项
            // 绘制按钮样式边框并设置字体颜色
            if (isFocused()) {
              // The highlight is drawn only while focused; itemHeight 60 and text size 24 give a
              // band top of 18 and a rectangle from 15 to 44 vertically.
              itemHeightOffset = (int) (itemHeight - paint.getTextSize()) >> 1;
              paint.setColor(0xFF405F87);
              paint.setStyle(Paint.Style.FILL);
              canvas.drawRoundRect(
                new RectF(tempPos + borderSize,
                	itemHeightOffset - (shadowSize + 1),
                	tempPos + labelWidth - borderSize,
                	((int) (itemHeight + paint.getTextSize()) >> 1) + shadowSize),
                	10, 10, paint);
            }
            paint.setColor(selectedTextColor);
          }
          else {
            paint.setColor(defaultColor);
          }
          // 绘制菜单文字
          canvas.drawText(menuItem, ((labelWidth
            - (int) paint.measureText(menuItem) >> 1)
            + tempPos), ((itemHeight + (int) paint.getTextSize()) >> 1) - 2,
            paint);
          // Labels were drawn centred in their slot with the baseline at (itemHeight + textSize)/2
          // - 2, e.g. 40 for itemHeight 60 and size 24.
          tempPos += labelWidth;
        }
      }
    }
  }

  @Override
  protected void onFocusChanged (boolean gainFocus, int direction,
      Rect previouslyFocusedRect) {
    if (gainFocus) {
      hasFocused = true;
    }
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }

  @Override
  public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
    // Parent specs are ignored; itemHeight is never assigned in this class, so the bar has zero
    // height unless set from outside.
    setMeasuredDimension(screenWidth, itemHeight);
  }

  /**
   * 处理触屏事件
   */
  @Override
  public boolean onTouchEvent (MotionEvent ev) {
    boolean result = true;
    int offsetX, currentPos;
    int currentX = (int) ev.getX();
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchDownX = (int) ev.getX();
        touchStartX = (int) ev.getX();
        requestFocus();
        // 查找被点击的菜单项
        currentPos = 0;
        offsetX = currentX - scrollX;
        for (int i = 0; i < itemCount; i++) {
          int slotWidth = iconMode ? itemWidth
            : (int) (paint.measureText(itemLabels[i]) + 2 * itemPadding);
          // A touch exactly on a border matches the earlier item, since the loop stops at the
          // first hit.
          if (currentPos <= offsetX && currentPos + slotWidth >= offsetX) {
            // 菜单项不能滚动超出屏幕
            if (scrollX + currentPos < 0) {
              scrollX = -currentPos;
            }
            else if (currentPos + slotWidth > -scrollX - margin 
            		+ screenWidth) {
            	// E.g. a 720 px screen, an item at 600 of width 180 and margin 0 give scrollX -60.
            	scrollX = screenWidth
                 - currentPos - slotWidth - (margin << 1);
            }
            lastTouchedIndex = i;
            invalidate();
            break;
          }
          currentPos += slotWidth;
        }
        break;
      case MotionEvent.ACTION_MOVE:         // 滑动事件
        offsetX = currentX - touchDownX;
        // 设置滚动菜单栏边界
        currentPos = screenWidth - (margin << 1) - contentWidth;
        if (scrollX + offsetX > currentPos && scrollX + offsetX < 0) {
          scrollX += offsetX;
        }
        touchDownX = currentX;
        invalidate();
        break;
      case MotionEvent.ACTION_UP:           // 点击事件
        if (touchEnabled) {
          currentX = (int) ev.getX();
          boolean first, second, third, fourth;
          first = false;
          second = false;
          third = false;
          fourth = false;
          // Slots are fixed quarters of the screen width, ignoring scrollX and the drawn items; an
          // x exactly on a boundary such as itemWidth falls in no slot.
          first = (currentX > 0 && currentX < itemWidth) ? true : first;
          second = (currentX > itemWidth && currentX < (itemWidth << 1))
                   ? true
                   : second;
          third = (currentX > (itemWidth << 1) && currentX < (itemWidth * 3))
                  ? true
                  : third;
          fourth = (currentX > (itemWidth * 3) && currentX < (itemWidth << 2))
                   ? true
                   : fourth;
          // Offline, any release except slot two with index 1 selected sets index 1 and shows a
          // network message; no page is switched.
          if (AppUtils.isOfflineMode) {
			if (second && selectedIndex == 1) {
				break;
			}
			selectedIndex = 1;
			boolean isConn;
			isConn = AppUtils.isNetworkAvailable((Activity)AppConfig.rootView);      			
			if (!isConn) {
				BaseView.appState.showMessage(AppConfig.rootView, "连接网络异常，只能提供短信服务", false);
			} else {
				BaseView.appState.showMessage(AppConfig.rootView, "网络已连接，可退出重新登陆",
			false);}
        	} else {
        		if (first) {
                // A release on the selected slot breaks out of the switch, skipping the redraw and
                // super.onTouchEvent.
                if (selectedIndex == 0) {
                  break;
                }
                touchEnabled = false;
                selectedIndex = 0;
                baseView.cancelTimer();
                AppUtils.logLongText(ClientConfig.zeroText);
                // equals is called on ClientConfig.zeroText, so a null value throws here.
                if (ClientConfig.zeroText.equals("0")) {
                	//退出登录
                  BaseView.appState.taskQueue.runNow((BaseView) getContext(), new LogoutCallback(ViewState.this));
                }
                else {//退出登录
                	BaseView.appState.pushDisplayable2(16 ,null,IconLoader.DEFAULT_ICON);
                	BaseView.appState.channelList.setSelectedId("bank_login");
                  baseView.setPageName("bank_login");
                  selectedIndex = 0;
                  AppConfig.hasPermission = true;
                  BaseView.appState.taskQueue.runNow((BaseView) getContext(), new ConnectCallback(ViewState.this));
                }
                touchEnabled = true;
              }
              // The slot checks are separate ifs, but the ranges do not overlap, so at most one
              // runs.
              if (second) {
                if (selectedIndex == 1) {
                  break;
                }
                touchEnabled = false;
                selectedIndex = 1;
                baseView.cancelTimer();
                baseView.setPageName("dxfw");
                touchEnabled = true;
              }
              if (third) {
                if (selectedIndex == 2) {
                  break;
                }
                touchEnabled = false;
                selectedIndex = 2;
                baseView.setPageName("lxwm");
                touchEnabled = true;
              }
              if (fourth) {
                if (selectedIndex == 3) {
                  break;
                }
                touchEnabled = false;
                previousIndex = selectedIndex;
                selectedIndex = 3;
                baseView.setPageName("ewm");
                touchEnabled = true;
              }
        	}
          // Beyond 8 px the release goes to TextView as a drag end, else the bar redraws; slot
          // handling has already run either way.
          if (Math.abs(currentX - touchStartX) > 8) {
            result = super.onTouchEvent(ev);
          }
          else {
        	invalidate();
          }
        }
        break;
      default:
        result = super.onTouchEvent(ev);
        break;
    }
    return result;
  }
}

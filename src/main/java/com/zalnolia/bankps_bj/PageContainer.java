/*
 * Vertical LinearLayout holding a top content layout and the current page, which sits directly
 * inside it for BOCMainView contexts and inside a ScrollView otherwise. Page changes (add, insert,
 * remove, clear, replace, set top content) are wrapped in small Runnables and handed to
 * runOnUiThread, which runs them at once on the UI thread and queues them otherwise. The read
 * methods query currentPage directly and fall back to null, -1 or 0 if that throws. The Runnables
 * read and write currentPage, contentLayout and scrollView on this object, so those fields are
 * shared state.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 页面容器控件
 */
public final class PageContainer
  extends LinearLayout {
  
  // 容器标识
  boolean       isScrolling     = false;
  
  boolean       isAnimating     = false;
  
  ViewState               menuBar;
  
  PageLayout              currentPage;
  
  LinearLayout            contentLayout;
  
  protected ScrollView    scrollView; 
  
  // 布局
  private final int       cellGap         = 5, lineWidth = 2;
  private final int       strokeWidth     = 2, dividerHeight = 1, itemGap = 5;
  private final int       tapSlop         = 3;
  
  BaseView                baseView;
  
  private int             foregroundColor;
  
  private int             pageIndex;
  int                     padding;

  public PageContainer (Context context) {
    super(context);
    // The context must be a BaseView; it is cast here and posts every page change.
    baseView = (BaseView) context;
    String[] menuLabels = null;
    Bitmap[] normalIcons = null;
    Bitmap[] activeIcons = null;
    Bitmap menuBarBackground;
    menuBarBackground = null;
    // With null labels and icons the menu bar's itemCount stays 0 and it draws nothing.
    menuBar = new ViewState(context,
      menuLabels,
      normalIcons,
      activeIcons,
      menuBarBackground);
    contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(VERTICAL);
    contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    contentLayout.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.screenWidth, LayoutParams.WRAP_CONTENT));
    contentLayout.setHorizontalScrollBarEnabled(true);
    addView(contentLayout);
    currentPage = createPage(context);
    // For main views scrollView stays null; setPage and the replacing branch of clearPage use it,
    // so they need the scrolling layout.
    if (baseView instanceof BOCMainView) {
      addView(currentPage);
    }
    else {
      scrollView = new ScrollView(context);
      scrollView.setFillViewport(true);
      LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
      layoutParam.bottomMargin = 10;
      scrollView.setLayoutParams(layoutParam);
      addView(scrollView);
      scrollView.addView(currentPage);
    }
    // 设置前景色
    foregroundColor = Color.BLACK;
    // 默认页面索引
    pageIndex = -1;
  }

  /**
   * 创建页面
   */
  public static PageLayout createPage (Context context) {
    // Pages fill their parent and stack children vertically, top-aligned and centred horizontally.
    PageLayout page = new PageLayout(context);
    page.setOrientation(VERTICAL);
    page.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    page.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    return page;
  }

  /**
   * 将控件加入至页面布局中
   */
  private void postAddView (final View view, final int index) {
    // Without a current page the view is dropped and nothing is posted.
    if (currentPage != null) {
      baseView.runOnUiThread(new AddViewRunnable(this, index, view));
    }
  }
  
  /**
   * 获取页面上的控件
   */
  public View getPageChildAt (int index) {
    View result = null;
    try {
      // Out-of-range indexes give null from getChildAt; the catch covers a null currentPage.
      result = currentPage.getChildAt(index);
    }
    catch (Exception e) {}
    return result;
  }

  /**
   * 重置前景色
   */
  final void resetColors () {
    // 设置前景色
    foregroundColor = 0xFF294B78;
  }
  
  /**
   * 将控件加入至页面布局中
   */
  public void addView2 (View view) {
    // -1 makes AddViewRunnable append.
    postAddView(view, -1);
  }
  
  /**
   * 将控件加入至页面指定位置
   */
  public void addViewAt (View view, int index) {
    // Negative indexes append too; the index is applied only when the Runnable runs.
    postAddView(view, index);
  }

  /**
   * 设置顶部布局内容
   */
  final void setContentView (BaseView uiHandler, final View view) {
    // The given handler, not this container's baseView, posts the replacement.
    uiHandler.runOnUiThread(new SetContentRunnable(this, view));
  }
  
  /**
   * 向滚动容器内添加页面
   */
  public void setPage (PageLayout page) {
    if (page != null) {
      try {
        baseView.runOnUiThread(new SetPageRunnable(this, page));
      }
      catch (Exception e) {
        AppUtils.noOp();
      }
    }
  }
  
  /**
   * 获取页面控件的位置
   */
  public int indexOfView (View view) {
    int result = -1;
    try {
      result = currentPage.indexOfChild(view);
    }
    catch (Exception e) {}
    return result;
  }

  /**
   * 重置页面索引
   */
  final void resetIndex () {
    pageIndex = -1;
  }
  
  /**
   * 删除页面上的指定控件
   */
  public void removePageViewAt (final int index) {
    try {
      // The index is applied to whichever page is current when RemoveViewRunnable runs, which may
      // differ from the page it was read from.
      baseView.runOnUiThread(new RemoveViewRunnable(this, index));
    }
    catch (Exception e) {
      AppUtils.noOp();
    }
  }
  
  /**
   * 获取当前页面
   */
  public PageLayout getCurrentPage () {
    return currentPage;
  }
  
  /**
   * 获取当前页面上的控件总数
   */
  public int getPageChildCount () {
    int result = 0;
    try {
      result = currentPage.getChildCount();
    }
    catch (Exception e) {}
    return result;
  }

  /**
   * 清空页面上的控件
   */
  public void clearPage () {
    try {
      baseView.runOnUiThread(new ResetPageRunnable(this));
    }
    catch (Exception e) {
      AppUtils.noOp();
    }
  }
  
  /**
   * 设置页面控件居中显示
   */
  public void setCenterGravity () {
    try {
      // Applied directly on the calling thread, unlike the posted changes above.
      currentPage.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
    catch (Exception e) {
      AppUtils.noOp();
    }
  }
}

/*
 * Vertical LinearLayout used as a page, which also implements the Refreshable interface with empty
 * or constant results for most methods. Its addView override routes every add through the
 * BaseView's runOnUiThread, and for StyledView items first resets the item and applies a top
 * margin, then adds the view that item returns from getView.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 页面布局类
 */
public final class PageLayout
  extends LinearLayout
  implements Refreshable {
  
  private int     childCount;
  
  public String   pageId;
  public ReportTable content;
  BaseView        baseView;
  
  public PageLayout (Context context) {
    super(context);
    // The context must be a BaseView; it is cast here and used to post adds.
    baseView = (BaseView) context;
  }
  
  /**
   * 设置副标题
   */
  @Override
  public String getText2() {
    return null;
  }

  /**
   * 布置页面控件
   */
  @Override
  public void applyView (View view) {}

  /**
   * 控件绑定样式
   */
  @Override
  public void setStyle (CssStyle cssStyle) {}

  @Override
  public void setHandler (BallContainerLayout handler) {}

  @Override
  public void setTitle2(String pText) {}

  @Override
  public void setEnabled2(boolean isEnabled) {}

  /**
   * 向页面布局中添加控件
   */
  @Override
  public void addView (final View view) {
    // Exceptions from reset, applyTopMargin or posting are swallowed, and the view is then not
    // added.
    try {
      if (view instanceof StyledView) {
        final StyledView styledView = (StyledView) view;
        styledView.reset();
        BaseView.applyTopMargin(styledView);
        baseView.runOnUiThread(new Runnable() {

          public void run() {
            // super.addView is called so the add does not loop back into this override.
            PageLayout.super.addView(styledView.getView());
          }

        });
      }
      else {
        baseView.runOnUiThread(new Runnable() {

          public void run() {
            PageLayout.super.addView(view);
          }

        });
      }
    }
    catch (Exception e) {
      AppUtils.noOp();
    }
  }

  @Override
  public void reset() {}

  @Override
  public int getWidth2() {
    return 0;
  }

  @Override
  public int getHeight2() {
    return childCount;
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

  @Override
  public void refresh() {}
}

/*
 * A LinearLayout that hosts one ViewState list, built from titles and optional icons, and can swap
 * it for an LPMenuController. With a controller, setMenuController removes any previous
 * controller, hides the list and adds the new one. With null, it removes the controller and shows
 * the list again if it was hidden.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

public final class MenuLayout extends LinearLayout {
  Activity activity;
  ViewState menuView;
  LPMenuController menuController;
  static Bitmap normalIcon;
  static Bitmap pressedIcon;
  static Bitmap disabledIcon;
  static Bitmap selectedIcon;
  static Bitmap hoverIcon;
  static Bitmap checkedIcon;
  static Bitmap focusIcon;
  static Bitmap extraIcon;
  static String[] menuItems;
  
  MenuLayout(Context context, String[] titles, Bitmap[] icons, Bitmap[] altIcons)
  {
    super(context);
    activity = ((Activity)context);
    // Any failure here is swallowed and menuView stays null. Later calls that touch menuView
    // depend on this block having succeeded.
    try {
			menuView = new ViewState(activity, titles, icons, altIcons, MapTileLayer.scaledCallout);
			// Icon mode is on only when an icon array was given.
			if (icons != null) {
				menuView.iconMode = true;
			} else {
				menuView.iconMode = false;
			}
			// Re-applies the static selectedIndex through the static setter before the list
			// scrolls to it.
			ViewState.setSelectedIndex(ViewState.selectedIndex);
			menuView.updateScrollPosition();
			// Rows are as tall as the scaledCallout bitmap that was also passed to the list.
			menuView.itemHeight = MapTileLayer.scaledCallout.getHeight();
			addView(menuView);
		} catch (Exception e) {
			AppUtils.noOp();
		}
	}

  /**
   * Every child is cast to ViewState, so this must only run while all children are ViewState
   * instances.
   */
  public final void updateItems()
  {
    int i = getChildCount();
    for (int j = 0; j < i; j++) {
      ((ViewState)getChildAt(j)).recycleBackground();
    }
  }
  
  public final void setMenuController(LPMenuController controller)
  {
    if (controller != null)
    {
      // 0 and 8 are View.VISIBLE and View.GONE.
      setVisibility(0);
      removeView(menuController);
      menuController = controller;
      menuController.reset();
      menuView.setVisibility(8);
      addView(menuController);
    }
    else if (menuView.getVisibility() != 0)
    {
      removeView(menuController);
      menuView.setVisibility(0);
    }
  }
}

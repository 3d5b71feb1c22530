package com.zalnolia.bankps_bj;

import android.view.View;

final class LotteryVisibilityRunnable implements Runnable {
	final BOCDetailView detailView;

	LotteryVisibilityRunnable(BOCDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
  public final void run() {
    try {
      String pageName = BaseView.appState.poiRepository.channel.getChannelId();
      if ("caipiao".equals(pageName) || "kaijiangxinxi".equals(pageName) || "wodecaipiao".equals(pageName)) {
        if (BOCDetailView.menuController == null)
          detailView.statusBar.setVisibility(View.GONE);
        else
          detailView.statusBar.setVisibility(View.VISIBLE);
      } else {
        // Outside the three lottery pages, this jumps to the catch block. Any other failure, such
        // as a null current page, takes the same path and opens the logo URL.
        throw new Exception("现在不处于彩票模块内。");
      }
    } catch (Exception e) {
      detailView.openUrl(AppConfig.logoBitmap, AppConfig.rootView);
      detailView.statusBar.setVisibility(View.VISIBLE);
    }

    // The controller is handed to the bar before the shared field is cleared. Swapping these lines
    // would pass null.
    detailView.statusBar.setMenuController(BOCDetailView.menuController);
    BOCDetailView.menuController = null;
  }
}

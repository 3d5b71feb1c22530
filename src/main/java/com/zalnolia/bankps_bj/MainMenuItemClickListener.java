package com.zalnolia.bankps_bj;

import android.view.View;
import android.widget.AdapterView;

final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
	final BOCMainView mainView;

	MainMenuItemClickListener(BOCMainView mainView) {
		this.mainView = mainView;
	}

	@Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    // The clicked position is stored for later use.
    AppConfig.bufferSize = position;
    // The view stack and navigator are reset before switching, so the new channel starts from a
    // clean stack.
    BOCMainView.appState.clearViewStack();
    if (BOCMainView.appState.poiRepository != null) BOCMainView.appState.poiRepository.clearHistory();
    BOCMainView.appState.pushDisplayable2(16, null, IconLoader.DEFAULT_ICON);
    // Assumes the adapter supplies ImageItem views, whose imageName holds the channel URL.
    final LabeledImageView image = (LabeledImageView) view;
    BOCMainView.appState.channelList.setSelectedId(image.imageName);
    LPLoginView.reloading = false;
    mainView.setPageName(image.imageName);
  }
}

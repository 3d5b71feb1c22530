package com.zalnolia.bankps_bj;

import android.view.View;

final class PaymentTask extends NetworkTask {
	final BOCDetailView detailView;
	private final PoiEntry loginData;

	PaymentTask(BOCDetailView detailView, PoiEntry loginData) {
		super(0);
		this.detailView = detailView;
		this.loginData = loginData;
	}

	@Override
  public final void execute() {
    // Dialogs stay disabled while execute runs and are re-enabled in onPost.
    BOCDetailView.isDialogEnabled = false;
    detailView.showChannel(loginData);
    AppUtils.runRefreshOnUi(detailView);

    if (PageXmlHandler.tableBorderFlag) {
      // The flag is cleared before searching, so the automatic action fires at most once even when
      // no view matches.
      PageXmlHandler.tableBorderFlag = false;
      final int size = detailView.addedViews.size();
      for (int i = 0; i < size; i++) {
        final Object item = detailView.addedViews.get(i);
        if (!(item instanceof EmptyLayoutItem)) {
          final View view = (View) item;
          if (view instanceof TextButton) {
            final TextButton av = (TextButton) view;
            // Only the first action view with this fixed image source is triggered. Read-only
            // fields are skipped.
            if (av.imageSource.equals("\u652f\u4ed8")) {
              av.handleAction(detailView);
              break;
            }
          }
        }
      }
    }
  }

	@Override
  public final void onPost(final TaskQueue error) {
    BOCDetailView.isDialogEnabled = true;
    super.onPost(error);
  }

	@Override
  public final void onCancelled(final TaskQueue error) {
    super.onCancelled(error);
  }
}

package com.zalnolia.bankps_bj;

import android.view.View;

/**
 * Routes clicks in the detail view by its detailType. Types 0, 1 and 2/3 each handle views
 * differently. It returns true only from the 2/3 branch when no early return is taken.
 */
public final class ViewClickHandler implements ViewFilter {
	private AppState app;
	private BOCDetailView detailView;

	public ViewClickHandler(final BOCDetailView boc_detailview) {
		detailView = boc_detailview;
		app = BaseView.appState;
	}

	@Override
	public final boolean accept(final View v, final BaseView boc_detailview) {
		boolean accepted = false;
		// This is set before any branch, so every click, even one that is not accepted, turns on
		// channel history.
		detailView.addChannelHistory = true;
		final ViewState channelView = detailView.mainContainer.menuBar;
		final int index = ViewState.selectedIndex;
		if (v == channelView) {
			// 如果是切换频道，则清空资源，重新绑定
			try {
				// Cleanup failures are logged and ignored, so the channel change below always
				// runs.
				if (boc_detailview.mainContainer != null) boc_detailview.layoutContainer();
				app.pageXmlHandler.release();
				// Nulling first means that if the constructor throws, the released parser is not
				// left in place.
				app.pageXmlHandler = null;
				app.pageXmlHandler = new PageXmlHandler(app);
				boc_detailview.clearCachedState();
			} catch (final Exception e) {
				AppUtils.logLongText("清空资源时的警告，可以忽略：" + e.getMessage());
			}
			app.channelManager.changeChannel(detailView, index);
		} else if (detailView.detailType == 0) {
			if (v instanceof TextButton) {
				final TextButton tempInfo = (TextButton) v;
				// QR icon names start a scan task and return false. This skips the history trim and
				// the refreshView call.
				if (tempInfo.iconName.equals("ewm") || tempInfo.iconName.equals("ewm_s")) {
					BaseView.appState.taskQueue.runNow(detailView, new QrScanTask(detailView));
					return false;
				}
			}

			// History is trimmed to its root entries before the tapped channel opens.
			app.poiRepository.trimHistory();
			ChannelManager.refreshView(detailView);
		} else if (detailView.detailType == 1) {
			if (v == detailView.bottomButton) {
				BOCDetailView.setMode(1);
				app.mapTileLayer.attachView(true, detailView);
				app.gotoMapView(detailView);
			} else {
				final PoiList account = app.getController(detailView);
				final int emptyCardIndex = account.findEmptySlot();
				// The index counts back from the tapped row. For example, lastCode 5 with empty
				// slot 2 selects index 3, and the view then moves to type 3.
				account.setSelectedIndex(detailView.lastCode - emptyCardIndex);
				detailView.detailType = 3;

				detailView.showChannel(null);
				AppUtils.runRefreshOnUi(detailView);
			}
		} else if (detailView.detailType == 3 || detailView.detailType == 2) {
			if (v == detailView.bottomButton) {
				final BankResponse source = app.getController(detailView).getSelected();
				app.mapTileLayer.onSelect(source, detailView);
				app.gotoMapView(detailView);
			} else {
				if (v instanceof TextButton) {
					return ActionDispatcher.handleElementClick(v, detailView);
				}
				if (v instanceof LabelTextView) {
					if (((LabelTextView) v).editable) {
						final LabelTextView field1 = (LabelTextView) v;
						final String string = field1.label;
						detailView.openUrl(string, detailView);
					} else {
						// A non-editable hidden field does nothing and returns false unless the
						// query view is shown.
						if (!detailView.showQueryView) {
							return false;
						}
						final BOCDetailView detail = detailView;
						detail.onPageShow();
					}
				} else if (v instanceof LabeledImageView && ((LabeledImageView) v).altSet) {
					final LabeledImageView imageItem = (LabeledImageView) v;
					final String string = imageItem.altImageName;
					final BOCDetailView detail = detailView;
					detail.openUrl(string, detail);
				} else {
					if (v instanceof ReportTable) {
						return ActionDispatcher.handleLinkClick(v, detailView);
					}
					if (v instanceof LPElevator) {
						final LPElevator dateInput = (LPElevator) v;
						if (dateInput.detail == null) {
							return false;
						}
						final StringBuffer buffer = new StringBuffer();
						// A URL is built only when the detail contains "departDate", with dashes
						// stripped from the label. Otherwise an empty string is opened.
						if (dateInput.detail.indexOf("departDate") != -1) {
							buffer.append(dateInput.detail);
							buffer.append(dateInput.label.replace("-", ""));
						}
						detailView.openUrl(buffer.toString(), detailView);
					} else if (v instanceof CalendarView) {
						final CalendarView dateField = (CalendarView) v;
						if (dateField.sourceKey == null) {
							return false;
						}
						final StringBuffer buffer = new StringBuffer();
						if (dateField.sourceKey.indexOf("departDate") != -1) {
							buffer.append(dateField.sourceKey);
							buffer.append(dateField.sourceValue);
						}
						detailView.openUrl(buffer.toString(), detailView);
					}
				}
			}
			// Reached by every 2/3 click that did not return early, including views that matched
			// no type.
			accepted = true;
		}

		return accepted;
	}
}

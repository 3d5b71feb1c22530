package com.zalnolia.bankps_bj;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

final class FilterWatcher implements TextWatcher {
	final RowEditText editor;
	FilterWatcher(RowEditText editText) {
		this.editor = editText;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String searchKey = s.toString();
		// Non-empty text rebuilds the current container from its items. Only the search key is
		// lowercased; specialLabel is matched as stored.
		if (searchKey != null && !searchKey.equals("")) {
			searchKey = searchKey.toLowerCase();
			if (PopupMenuManager.instance != null && PopupMenuManager.instance.linearLayout != null) {
				PopupMenuManager.instance.linearLayout.removeAllViews();

				int buttonCount = PopupMenuManager.instance.items.size();
				for (int i = 0; i < buttonCount; i++) {
					View currentView;
					try {
						currentView = (View) PopupMenuManager.instance.items.get(i);
					} catch (Exception ex) {
						// Items that are not views are skipped.
						continue;
					}
					if (currentView instanceof RadioButtonField) {
						RadioButtonField optionBtn = (RadioButtonField) currentView;
						if (optionBtn.specialLabel != null &&
								optionBtn.specialLabel.indexOf(searchKey) != -1) {
							PopupMenuManager.instance.linearLayout.addView(optionBtn);

							PopupMenuManager.instance.linearLayout.invalidate();
						}
					}
				}

				int childCount = PopupMenuManager.instance.linearLayout.getChildCount();
				// When nothing matches, ten empty TextViews fill the container.
				if (childCount == 0) {
					for (int k = 0; k < 10; k++) {
						PopupMenuManager.instance.linearLayout.addView(new TextView(AppConfig.rootView));
					}

					PopupMenuManager.instance.linearLayout.invalidate();
				}
			}
		} else {
			// Empty text restores the row's own list, not PopupMenuManager.instance. EmptyLayoutItem
			// entries and ScrollItem rows are left out.
			if (editor.row.keyboardList != null) {
				editor.row.keyboardList.linearLayout.removeAllViews();

				int itemCount = editor.row.keyboardList.items.size();

				for (int i = 0; i < itemCount; i++) {
					Object items = editor.row.keyboardList.items.get(i);
					if (!(items instanceof EmptyLayoutItem)) {
						View nullView = (View) items;
						if (!(nullView instanceof ScrollItem)) {
							editor.row.keyboardList.linearLayout.addView(nullView);
						}
					}
				}

			}
		}

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
										int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
									int count) {
	}
}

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
			if (ActivityState.current != null && ActivityState.current.container != null) {
				ActivityState.current.container.removeAllViews();

				int buttonCount = ActivityState.current.items.size();
				for (int i = 0; i < buttonCount; i++) {
					View currentView;
					try {
						currentView = (View) ActivityState.current.items.get(i);
					} catch (Exception ex) {
						// Items that are not views are skipped.
						continue;
					}
					if (currentView instanceof RadioOptionButton) {
						RadioOptionButton optionBtn = (RadioOptionButton) currentView;
						if (optionBtn.specialLabel != null &&
								optionBtn.specialLabel.indexOf(searchKey) != -1) {
							ActivityState.current.container.addView(optionBtn);

							ActivityState.current.container.invalidate();
						}
					}
				}

				int childCount = ActivityState.current.container.getChildCount();
				// When nothing matches, ten empty TextViews fill the container.
				if (childCount == 0) {
					for (int k = 0; k < 10; k++) {
						ActivityState.current.container.addView(new TextView(AppConfig.rootView));
					}

					ActivityState.current.container.invalidate();
				}
			}
		} else {
			// Empty text restores the row's own list, not ActivityState.current. EmptyLayoutItem
			// entries and ScrollItem rows are left out.
			if (editor.row.keyboardList != null) {
				editor.row.keyboardList.container.removeAllViews();

				int itemCount = editor.row.keyboardList.items.size();

				for (int i = 0; i < itemCount; i++) {
					Object items = editor.row.keyboardList.items.get(i);
					if (!(items instanceof EmptyLayoutItem)) {
						View nullView = (View) items;
						if (!(nullView instanceof ScrollItem)) {
							editor.row.keyboardList.container.addView(nullView);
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

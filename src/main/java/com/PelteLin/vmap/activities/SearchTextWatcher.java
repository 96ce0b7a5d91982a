/*
 * Notes the text for the search threads (they must not read the field off the UI thread) and turns
 * every edit of the search field into message 0 on the search activity's handler, which sets
 * mode 1 and starts a new QuickSearchRunnable thread for each change. The before-change and
 * on-change callbacks do nothing.
 */
package com.PelteLin.vmap.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    private SearchActivity activity;

	SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void afterTextChanged(final Editable s) {
		// Search
		activity.query = s.toString();
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
		// Not needed
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		// Not needed
	}
}

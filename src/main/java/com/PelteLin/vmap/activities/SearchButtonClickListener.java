/*
 * Click handler that sends message 1 to the search activity's handler, which sets mode 1 and
 * starts a DelayedSearchRunnable thread.
 */
package com.PelteLin.vmap.activities;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
    private SearchActivity activity;

	SearchButtonClickListener(SearchActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final View view) {
		activity.handler.sendEmptyMessage(1);
	}
}

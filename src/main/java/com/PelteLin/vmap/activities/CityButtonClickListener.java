/*
 * Click handler that sends message 2 to the search activity's handler, which sets mode 2 and
 * starts an UpdateRunnable thread.
 */
package com.PelteLin.vmap.activities;

import android.view.View;

final class CityButtonClickListener implements View.OnClickListener {
    private SearchActivity activity; 

	CityButtonClickListener(SearchActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final View view) {
		activity.handler.sendEmptyMessage(2);
	}
}

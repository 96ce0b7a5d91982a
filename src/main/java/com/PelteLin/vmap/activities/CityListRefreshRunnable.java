/*
 * On the UI thread, tells the search result list's adapter that its data changed, then hides the
 * list (GONE) and shows it again (VISIBLE).
 */
package com.PelteLin.vmap.activities;

import android.view.View;
import android.widget.SimpleAdapter;

final class CityListRefreshRunnable implements Runnable {

	private RefreshRunnable owner;

	CityListRefreshRunnable(RefreshRunnable owner) {
		super();
		this.owner = owner;
	}

	public final void run() {
		((SimpleAdapter) owner.owner.activity.listView.getAdapter()).notifyDataSetChanged();
		owner.owner.activity.listView.setVisibility(View.GONE);
		owner.owner.activity.listView.setVisibility(View.VISIBLE);
	}
}

/*
 * On the UI thread, tells the search result list's adapter that its data changed, then hides the
 * list (GONE) and shows it again (VISIBLE).
 */
package com.PelteLin.vmap.activities;

import android.widget.SimpleAdapter;

final class AdapterRefreshRunnable2 implements Runnable {

	private RefreshRunnable owner;

	AdapterRefreshRunnable2(RefreshRunnable refreshrunnable) {
		super();
		owner = refreshrunnable;
	}

	public final void run() {
		SimpleAdapter simpleadapter = (SimpleAdapter) owner.owner.activity.listView.getAdapter();
		simpleadapter.notifyDataSetChanged();
		owner.owner.activity.listView.setVisibility(8);
		owner.owner.activity.listView.setVisibility(0);
	}
}

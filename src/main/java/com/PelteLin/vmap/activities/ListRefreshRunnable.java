/*
 * Same refresh as AdapterRefreshRunnable, but owned by a QuickSearchRunnable, reaching the search
 * activity through owner.owner.activity. It notifies the list's SimpleAdapter and then hides and
 * reshows the list view. It touches views, so it has to run on the UI thread.
 */
package com.PelteLin.vmap.activities;

import android.view.View;
import android.widget.SimpleAdapter;

/**
 * Adapter Refresh runnable.
 */
final class ListRefreshRunnable implements Runnable {
	private QuickSearchRunnable owner;

	ListRefreshRunnable(QuickSearchRunnable owner) {
		super();
		this.owner = owner;
	}

	/**
     * Run method.
     */
	@Override
	public final void run() {
		((SimpleAdapter) owner.owner.activity.listView.getAdapter())
				.notifyDataSetChanged();

        // Blank listview
        owner.owner.activity.listView.setVisibility(View.GONE);

        // Show listview again
		owner.owner.activity.listView.setVisibility(View.VISIBLE);
	}
}

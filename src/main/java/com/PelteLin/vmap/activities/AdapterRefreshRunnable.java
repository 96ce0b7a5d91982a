/*
 * UI-thread step for an UpdateRunnable. It tells the search list's SimpleAdapter that its data
 * changed, then hides and reshows the list view so it is laid out again with the new rows.
 */
package com.PelteLin.vmap.activities;

import android.view.View;
import android.widget.SimpleAdapter;

/**
 * Adapter Refresh runnable.
 */
final class AdapterRefreshRunnable implements Runnable {
	private UpdateRunnable owner;

	AdapterRefreshRunnable(UpdateRunnable owner) {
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

        owner.owner.activity.listView.setVisibility(View.GONE);

		owner.owner.activity.listView.setVisibility(View.VISIBLE);
	}
}

/*
 * UI-thread step for a DelayedSearchRunnable, the same refresh as ListRefreshRunnable: it notifies
 * the search list's SimpleAdapter and then hides and reshows the list view.
 */
package com.PelteLin.vmap.activities;

import android.view.View;
import android.widget.SimpleAdapter;

final class DelayedResultRunnable implements Runnable {
	private DelayedSearchRunnable owner;

	DelayedResultRunnable(DelayedSearchRunnable owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		((SimpleAdapter) owner.owner.activity.listView.getAdapter())
				.notifyDataSetChanged();
		owner.owner.activity.listView.setVisibility(View.GONE);
		owner.owner.activity.listView.setVisibility(View.VISIBLE);
	}
}

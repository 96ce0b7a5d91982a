/*
 * Calls SearchActivity.search with 5 under this runnable's lock, then posts
 * ListRefreshRunnable to the UI thread.
 */
package com.PelteLin.vmap.activities;

final class QuickSearchRunnable
	implements Runnable
{

	final SearchMessageHandler owner;

	QuickSearchRunnable(SearchMessageHandler owner)
	{
		super();
		this.owner = owner;
	}

	public final synchronized void run()
	{
		owner.activity.search(5);
		owner.activity.runOnUiThread(new ListRefreshRunnable(this));
	}
}

/*
 * Updates the search results on the running thread under this runnable's lock, then posts
 * AdapterRefreshRunnable to run on the UI thread.
 */
package com.PelteLin.vmap.activities;

final class UpdateRunnable
    implements Runnable
{

	final SearchMessageHandler owner;

	UpdateRunnable(SearchMessageHandler owner)
	{
		super();
		this.owner = owner;
	}

	public final synchronized void run()
	{
		owner.activity.updateResults();
		owner.activity.runOnUiThread(new AdapterRefreshRunnable(this));
	}
}

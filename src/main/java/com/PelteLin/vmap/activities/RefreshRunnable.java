/*
 * Refreshes the search results on the running thread, then has the list adapter updated on the UI
 * thread.
 */
package com.PelteLin.vmap.activities;

final class RefreshRunnable
	implements Runnable
{

	final SearchMessageHandler owner;

	RefreshRunnable(SearchMessageHandler owner)
	{
		super();
		this.owner = owner;
	}

	public final synchronized void run()
	{
		owner.activity.refreshResults();
		owner.activity.runOnUiThread(new CityListRefreshRunnable(this));
	}
}

/*
 * Calls SearchActivity.search with 20 while holding this runnable's lock, then posts
 * DelayedResultRunnable to the UI thread.
 */
package com.PelteLin.vmap.activities;

final class DelayedSearchRunnable
	implements Runnable
{

	final SearchMessageHandler owner;

	DelayedSearchRunnable(SearchMessageHandler owner)
	{
		super();
		this.owner = owner;
	}

	public final synchronized void run()
	{
		owner.activity.search(20);
		owner.activity.runOnUiThread(new DelayedResultRunnable(this));
	}
}

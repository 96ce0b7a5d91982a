/*
 * Calls SearchActivity.access$200 with 20 while holding this runnable's lock, then posts
 * DelayedResultRunnable to the UI thread.
 */
package com.PelteLin.vmap.activities;

final class DelayedSearchRunnable
	implements Runnable
{

	final SearchMessageHandler owner;

	DelayedSearchRunnable(SearchMessageHandler searchmessagehandler)
	{
		super();
		owner = searchmessagehandler;
	}

	public final synchronized void run()
	{
		SearchActivity.access$200(owner.activity, 20);
		owner.activity.runOnUiThread(new DelayedResultRunnable(this));
	}
}

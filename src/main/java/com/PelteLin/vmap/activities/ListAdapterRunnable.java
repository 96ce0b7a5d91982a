/*
 * Installs a DownloadIndexAdapter over the loaded index files, or shows a long toast when loading
 * returned null.
 */
package com.PelteLin.vmap.activities;

import android.widget.Toast;

import com.PelteLin.R;

final class ListAdapterRunnable
	implements Runnable
{

	private IndexLoadTask owner;

	ListAdapterRunnable(IndexLoadTask task)
	{
		super();
		owner = task;
	}

	public final void run()
	{
		if (owner.indexFiles != null)
			owner.activity.setListAdapter(new DownloadIndexAdapter(owner.activity, owner.indexFiles));
		else
			Toast.makeText(owner.activity, R.string.list_index_files_was_not_loaded, Toast.LENGTH_LONG).show();
	}
}

/*
 * Closes the search loading dialog and shows SearchActivity.labels as a one-line list; since it
 * touches views, it needs to run on the UI thread.
 */
package com.PelteLin.app;

import android.widget.ArrayAdapter;

final class SearchResultsUpdater implements Runnable
{
	private SearchActivity activity;

	SearchResultsUpdater(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		SearchActivity.searchListener.progressDialog.cancel(); // 关闭loading对话框
		activity.listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				SearchActivity.labels));
	}

}

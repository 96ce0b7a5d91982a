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
		activity.resultList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				SearchActivity.resultLabels));
	}

}

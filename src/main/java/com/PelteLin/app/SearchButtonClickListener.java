package com.PelteLin.app;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener
{
	final SearchActivity activity;
	
	SearchButtonClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		new BackgroundSearchThread(this).start();
		activity.handler = new SearchResultHandler(this);
	}
}

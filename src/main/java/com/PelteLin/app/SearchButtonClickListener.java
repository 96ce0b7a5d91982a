/*
 * Starts a search on click: installs a fresh result handler, shows a non-cancelable loading dialog
 * kept in progressDialog for later dismissal, then starts the background search thread.
 */
package com.PelteLin.app;

import android.app.ProgressDialog;
import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener
{
	final SearchActivity activity;
	ProgressDialog progressDialog;	//搜索时的loading对话框
	
	SearchButtonClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.handler = new SearchResultHandler(this);
		progressDialog = ProgressDialog.show(activity, null, "正在搜索中....", false);
		new BackgroundSearchThread(this).start();
	}
}

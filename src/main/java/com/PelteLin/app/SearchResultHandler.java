/*
 * Runs on the handler's thread and updates the search screen once a search ends. Message 0 means
 * no local database was found, and message 1 means nothing matched. Each closes the loading
 * dialog, clears dbFlag, relabels the button, and shows a one-line hint in the list. Other codes
 * go to the default Handler.
 */
package com.PelteLin.app;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

final class SearchResultHandler extends Handler {
	private SearchButtonClickListener holder;

	SearchResultHandler(SearchButtonClickListener holder) {
		this.holder = holder;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Message 0 switches the button to online search, so the next press uses the network
			// instead of the local database.
			SearchActivity.searchListener.progressDialog.cancel(); // 关闭loading对话框
			SearchActivity.dbFlag = false; // 无本地数据库，下次改用在线搜索

			holder.activity.button.setText("在线搜索");

			SearchActivity.labels[0] = "未找到本地数据库，请使用在线搜索";

			holder.activity.listView
					.setAdapter(new ArrayAdapter<String>(holder.activity,
							android.R.layout.simple_list_item_1,
							SearchActivity.labels));

			break;
		case 1:
			// Message 1 also sets manualNavigation, so the next button press goes to manual
			// navigation.
			SearchActivity.searchListener.progressDialog.cancel();
			SearchActivity.dbFlag = false; // 无结果，下次按键转人工导航
			SearchActivity.manualNavigation = true;

			holder.activity.button.setText("人工导航");

			SearchActivity.labels[0] = "未搜索到您要的结果,请使用人工导航";

			holder.activity.listView
					.setAdapter(new ArrayAdapter<String>(holder.activity,
							android.R.layout.simple_list_item_1,
							SearchActivity.labels));
			break;
		default:
			super.handleMessage(msg);
		}
	}

}

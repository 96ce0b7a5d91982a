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
			SearchActivity.citiesListener.progressDialog.cancel(); // 关闭loading对话框
			SearchActivity.returnResult = false; // 搜索服务器数据

			holder.activity.searchButton.setText("在线搜索");

			SearchActivity.resultLabels[0] = "未找到本地数据库，请使用在线搜索";

			holder.activity.resultList
					.setAdapter(new ArrayAdapter<String>(holder.activity,
							android.R.layout.simple_list_item_1,
							SearchActivity.resultLabels));

			break;
		case 1:
			SearchActivity.citiesListener.progressDialog.cancel();
			SearchActivity.returnResult = true; // 从数据库中搜索

			holder.activity.searchButton.setText("人工导航");

			SearchActivity.resultLabels[0] = "未搜索到您要的结果,请使用人工导航";

			holder.activity.resultList
					.setAdapter(new ArrayAdapter<String>(holder.activity,
							android.R.layout.simple_list_item_1,
							SearchActivity.resultLabels));
			break;
		default:
			super.handleMessage(msg);
		}
	}

}

/*
 * Fills the train screen's list when the query button is clicked. It builds a header row and eight
 * fixed stop rows through TrainActivity.createRow, all with the stored column width. Each row is
 * wrapped in a TrainStopList and the whole list goes to a new TrainListAdapter. The clicked view
 * is ignored, and the rows are the same on every click.
 */
package com.PelteLin.app;

import android.view.View;

import java.util.ArrayList;

final class TrainQueryClickListener implements View.OnClickListener {
	private TrainActivity activity; // 所属于那一个 列车时刻表

	private final int columnWidth; // 表格列宽

	TrainQueryClickListener(TrainActivity activity, int columnWidth) // 构造函数
	{
		this.activity = activity;

		this.columnWidth = columnWidth;
	}

	@Override // 重写方法
	public final void onClick(View v) {

		TrainActivity owner = this.activity; // 指向TrainActivity对象

		final int width = this.columnWidth; // 表格列宽

		ArrayList mStops = new ArrayList(); // 创建一个动态数组。

		// The header goes in as an ordinary first item, so the adapter draws it as row 0 and it
		// scrolls with the data.
		TrainEntry[] temp = owner.createRow("站次", "站名", "时间", "硬座",
				"卧铺", width); // 表头

		TrainStopList list = new TrainStopList(owner, temp); // 创建一个项目
		mStops.add(list); // 项目加入动态数组
		// Stop numbers start at 0. The two price columns are the hard-seat and sleeper fares, as
		// the header columns read.
		temp = owner.createRow("0", "杭州", "23.13", "0", "0", width);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createRow("1", "诸暨", "23.58", "15", "97", width);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createRow("2", "黄石", "06.28", "120", "250", width);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createRow("3", "鄂州", "06.48", "120", "250", width);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createRow("4", "武昌", "07.35", "130", "260", width);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createRow("5", "信阳", "09.00", "160", "320", width);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createRow("6", "郑州", "10.35", "200", "400", width);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createRow("7", "北京", "13.35", "230", "460", width);
		list = new TrainStopList(owner, temp);
		mStops.add(list);

		// Each click replaces the ListView's adapter with a fresh one; the old rows are not kept.
		TrainListAdapter adapter = new TrainListAdapter(owner, owner, mStops); // 创建适配器
		owner.listView.setAdapter(adapter);// 所有的项目加入到listview中
	}
}

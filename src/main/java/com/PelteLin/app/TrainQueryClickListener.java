package com.PelteLin.app;

import android.view.View;

import java.util.ArrayList;

final class TrainQueryClickListener implements View.OnClickListener {
	private TrainActivity activity; // 所属于那一个 列车时刻表

	private final int index; // string数组中的索引，就是那一趟车

	TrainQueryClickListener(TrainActivity activity, int index) // 构造函数
	{
		this.activity = activity;

		this.index = index;
	}

	@Override // 重写方法
	public final void onClick(View v) {

		TrainActivity owner = this.activity; // 指向TrainActivity对象

		final int pos = this.index; // 索引，就是那一趟车

		ArrayList mStops = new ArrayList(); // 创建一个动态数组。

		TrainEntry[] temp = owner.createSchedules("站次", "站名", "时间", "硬座",
				"卧铺", pos); // 表头

		TrainStopList list = new TrainStopList(owner, temp); // 创建一个项目
		mStops.add(list); // 项目加入动态数组
		temp = owner.createSchedules("0", "杭州", "23.13", "0", "0", pos);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createSchedules("1", "诸暨", "23.58", "15", "97", pos);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createSchedules("2", "黄石", "06.28", "120", "250", pos);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createSchedules("3", "鄂州", "06.48", "120", "250", pos);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createSchedules("4", "武昌", "07.35", "130", "260", pos);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createSchedules("5", "信阳", "09.00", "160", "320", pos);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createSchedules("6", "郑州", "10.35", "200", "400", pos);
		list = new TrainStopList(owner, temp);
		mStops.add(list);
		temp = owner.createSchedules("7", "北京", "13.35", "230", "460", pos);
		list = new TrainStopList(owner, temp);
		mStops.add(list);

		TrainListAdapter adapter = new TrainListAdapter(owner, owner, mStops); // 创建适配器
		owner.listView.setAdapter(adapter);// 所有的项目加入到listview中
	}
}

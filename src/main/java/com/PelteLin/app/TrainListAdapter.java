/*
 * Feeds a list of TrainStopList rows to a ListView, drawing each row as a TrainRowLayout.
 */
package com.PelteLin.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class TrainListAdapter extends BaseAdapter {

	private TrainActivity activity; // 所属于那一个 列车时刻表

	private Context context; // 自己的配置东西

	private List items; // 列表的项目

	public TrainListAdapter(TrainActivity activity, Context context, List items) // 构造函数
	{
		super();

		this.activity = activity;

		this.context = context;

		this.items = items;

	}

	/**
	 * 获取当前数量
	 */
	@Override
	public final int getCount() {
		return this.items.size();
	}

	/**
	 * 获取items中固定位置的项
	 */
	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the item id, so ids are stable only while the list is not
		// changed.
		return position;
	}

	/**
	 * 根据position获取新的view对象
	 * 
	 * @return newItem
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TrainStopList list = (TrainStopList) this.items.get(position);

		// A new row view is built on every call and convertView is never reused, so each scroll
		// creates fresh views.
		View newItem = new TrainRowLayout(this.activity, this.context, list);

		return newItem;
	}
}

/*
 * Fills the bus activity's list, on each click, with a fixed table of stops: one header row plus
 * eight rows, each a map holding a number under "user_name" and a stop name under "user_ip". A
 * SimpleAdapter binds those two keys to the two text views of the app_bus_show row layout, and the
 * activity's list adapter is replaced on every click.
 */
package com.PelteLin.app;

import android.view.View;
import android.widget.SimpleAdapter;

import com.PelteLin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BusListClickListener implements View.OnClickListener
{
	private BusActivity activity;
	
	BusListClickListener(BusActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
			final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			final Map<String, String> listTitle = new HashMap<String, String>();
			final Map<String, String> listEntry0 = new HashMap<String, String>();
			final Map<String, String> listEntry1 = new HashMap<String, String>();
			final Map<String, String> listEntry2 = new HashMap<String, String>();
			final Map<String, String> listEntry3 = new HashMap<String, String>();
			final Map<String, String> listEntry4 = new HashMap<String, String>();
			final Map<String, String> listEntry5 = new HashMap<String, String>();
			final Map<String, String> listEntry6 = new HashMap<String, String>();
			final Map<String, String> listEntry7 = new HashMap<String, String>();
			// The header row reuses the same two keys, so it is drawn with the same row layout as
			// the data rows rather than as a separate header view.
			listTitle.put("user_name", "站编号");
			listTitle.put("user_ip", "站名称");
			listEntry0.put("user_name", "0");
			listEntry0.put("user_ip", "彩虹城");
			listEntry1.put("user_name", "1");
			listEntry1.put("user_ip", "西环路");
			listEntry2.put("user_name", "2");
			listEntry2.put("user_ip", "伟业路北");
			listEntry3.put("user_name", "3");
			listEntry3.put("user_ip", "伟业路北");
			listEntry4.put("user_name", "4");
			listEntry4.put("user_ip", "浴鹄湾");
			listEntry5.put("user_name", "5");
			listEntry5.put("user_ip", "曙光公寓");
			listEntry6.put("user_name", "6");
			listEntry6.put("user_ip", "玉古路口");
			listEntry7.put("user_name", "7");
			listEntry7.put("user_ip", "文三支路");
			// Insertion order is display order: the header lands at position 0 and stop "0" at
			// position 1.
			list.add(listTitle);
			list.add(listEntry0);
			list.add(listEntry1);
			list.add(listEntry2);
			list.add(listEntry3);
			list.add(listEntry4);
			list.add(listEntry5);
			list.add(listEntry6);
			list.add(listEntry7);
			final SimpleAdapter adapter = new SimpleAdapter(activity,
					list, R.layout.app_bus_show, new String[]
					{ "user_name", "user_ip" }, new int[]
					{ R.id.user_name, R.id.user_ip });
			activity.setListAdapter(adapter);
		

	}
}

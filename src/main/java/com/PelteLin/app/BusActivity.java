/*
 * Bus-station list screen. It builds a single row whose keys user_name and user_ip carry the
 * station number and station name labels. A SimpleAdapter binds that row into each list row's two
 * text views, and a click listener is attached to the search button.
 */
package com.PelteLin.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.PelteLin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// As a ListActivity, this layout must contain a ListView with id android:id/list.
		super.setContentView(R.layout.app_bus);
		//查询按键的监听器
		BusListClickListener buschangeListener = new BusListClickListener(this);
		//列表数据，每行是一个map
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		//新建user_name和user_ip用来显示字段
		Map<String, String> user = new HashMap<String, String>();
				user.put("user_name", "站编号");	
				user.put("user_ip", "站名称");
				list.add(user);
	          //把列表数据的字段绑定到行布局中对应的视图上
		ListAdapter adapter = new SimpleAdapter(BusActivity.this, list, R.layout.app_bus_show,

		new String[] { "user_name", "user_ip"}, new int[] {R.id.user_name, R.id.user_ip});
		super.setListAdapter(adapter);
		//当查询的按键被触发,会连接到一个buschangeListener监听器上
		((Button) findViewById(R.id.SearchBus)).setOnClickListener(buschangeListener);
		// The superclass onCreate runs only after the layout, adapter and listener are set up.
		super.onCreate(savedInstanceState);
	}
}

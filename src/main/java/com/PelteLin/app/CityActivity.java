/*
 * 搜索城市选择：列出十个城市，返回城市名("addr")和它的POI表号("tableid")。
 */
package com.PelteLin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.PelteLin.R;

public class CityActivity extends Activity implements AdapterView.OnItemClickListener {

	private String[] cities = { "杭州", "宁波", "温州", "湖州", "嘉兴", "金华", "丽水", "衢州", "台州", "舟山" };
	private String[] tableIds = { "1022", "1037", "1057", "1023", "1029", "1030", "1032", "0190", "1052", "0290" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_city);
		ListView listView = (ListView) findViewById(R.id.city_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("addr", cities[position]);
		data.putExtra("tableid", tableIds[position]);
		setResult(2, data);
		finish();
	}
}

/*
 * Car-service screen: a grid of six service cells, each with an icon and a label, over a tiled
 * background, plus a spinner of city names. It reads GEOLAT and GEOLNT from the starting intent
 * into latitude and longitude, which default to 0 when the extras are absent. Clicks on grid cells
 * go to QuickSearchItemListener, which is handed this activity, so the listener can read the
 * coordinates and the lookup arrays below.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.PelteLin.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class QuickSearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.app_quicksearch);
		// 背景图片
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.background);
		BitmapDrawable tempDrawable = new BitmapDrawable(mBitmap);
		tempDrawable.setTileModeXY(Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		tempDrawable.setDither(true);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout02);
		layout.setBackgroundDrawable(tempDrawable);
		GridView schemeGridview = (GridView) findViewById(R.id.car_GridView);
		ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
		// itemIcons and itemTexts are parallel, so the loop relies on both having six entries. The
		// intent extras are read again on each pass.
		for (int i = 0; i < itemIcons.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", itemIcons[i]);// 添加图像资源的ID
			map.put("ItemText", itemTexts[i]);// 按序号做ItemText
			imageItem.add(map);
			
			Intent getIntent = this.getIntent();
			latitude = getIntent.getDoubleExtra("GEOLAT", 0);
			longitude = getIntent.getDoubleExtra("GEOLNT", 0);
			System.out.println("quicksearch receive"+latitude+","+longitude);
		}
		SimpleAdapter m_SimpleAdapter = new SimpleAdapter(this, imageItem,
				R.layout.app_item,// 这里要用到自定义item
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });
		schemeGridview.setAdapter(m_SimpleAdapter);
	
		Spinner  switch_city=  (Spinner) findViewById(R.id.Spinner_switch);
		
		ArrayAdapter<String> adapter =new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item,cities);
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
		switch_city.setAdapter(adapter);
		
		schemeGridview.setOnItemClickListener(new QuickSearchItemListener(this));
		
		super.onCreate(savedInstanceState);
	}
	/**
	 * Field initializers run when the activity is constructed, so these arrays are filled before
	 * onCreate uses them, even though they are declared after it.
	 */
	private String[] cities={"杭州市","宁波市","温州市","湖州市","嘉兴市","金华市","丽水市","衢州市","台州市","舟山市"};
	/**
	 * Ten entries, the same count as cities.
	 */
	String[] pointIds = new String[] { "point_1022", "point_1037",
			"point_1057", "point_1023", "point_1029", "point_1030",
			"point_1032", "point_0190", "point_1052", "point_0290" };
	double latitude; // 纬度
	double longitude; // 经度
	/**
	 * Six codes, the same count as the grid items.
	 */
	static int[] serviceCodes = new int[] { 2080401, 2080501, 2080701,
		2080703, 2080704, 2080705 };// 各服务条目对应的编码
	// 私有变量
	// 信息条目的图标设置
	private int[] itemIcons = new int[] { R.drawable.item21_parking,
			R.drawable.item22_gas, R.drawable.item23_4s, R.drawable.item24_watch,
			R.drawable.item25_test, R.drawable.item26_orther };

	private String[] itemTexts = new String[] { "停车场","加油站",
			"4s店", "汽车维护","车辆检测", "其他服务" };
}

/*
 * Shows a travel menu as a grid of six icon-and-label items on a tiled background image.
 * TravelInfoListener-style dispatch of taps is left to TravelItemClickListener, which gets this
 * activity. The image and label arrays are paired by index.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.PelteLin.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelInfoActivity extends Activity{

	/**
	 * Must keep the same order and length as labelIds. A shorter labelIds array throws inside the
	 * loop in onCreate.
	 */
	private int[] imageIds = new int[]{
			R.drawable.item7_travel,
			R.drawable.item12_bookinfo,
			R.drawable.item13_house,
			R.drawable.item9_weather,
			R.drawable.item6_roadlock,
			R.drawable.item11_railway,
			};
	private int[] labelIds = new int[]{
			R.string.item12_airline,
			R.string.item15_bookinfo,
			R.string.item17_house,
			R.string.item9_weather,
			R.string.item6_roadlock,
			R.string.item11_railway,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.app_travelinfo);
		//背景图片设置
		Bitmap  bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background);
		BitmapDrawable dr = new BitmapDrawable(bitmap);
		// Repeats the bitmap on both axes to fill the layout instead of stretching it.
		dr.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);// 横向重复竖向重复
		dr.setDither(true);// 设置递色
		RelativeLayout linear = (RelativeLayout) findViewById(R.id.RelativeLayoutTravel);
		linear.setBackgroundDrawable(dr);

		//为刚才定义的GridView对象设置属性
		GridView gv = (GridView)findViewById(R.id.car_GridView);
		//为gv设置Adapter对象，使该gridview根据该adapter来控制显示
		ArrayList imagelistItem = new ArrayList();
		// Each pass adds one map whose "ItemImage" and "ItemText" keys feed ItemImage and ItemText
		// in app_item. The adapter and listener are set again on every pass, and the last pass
		// leaves an adapter holding all six items.
		for(int i = 0;i<imageIds.length;i++) {
			HashMap map = new HashMap();
			map.put("ItemImage", imageIds[i]);
			map.put("ItemText", this.getResources().getString(labelIds[i]));
			imagelistItem.add(map);
			gv.setAdapter(new SimpleAdapter(this, 
					imagelistItem,//需要绑定的数据
					R.layout.app_item,
					new String[] { "ItemImage", "ItemText" },// 定义每一列的属性
					new int[] { R.id.ItemImage, R.id.ItemText }
			));
			//设置该gridview列表项的监听
			gv.setOnItemClickListener(new TravelItemClickListener(this));
		}
		super.onCreate(savedInstanceState);
	}
}

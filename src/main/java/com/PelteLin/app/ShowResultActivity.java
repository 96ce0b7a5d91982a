/*
 * Lists places of one feature code around a centre point given in the launch intent, read from a
 * table of the local SQLite database. getNearByPoints runs the query. onCreate builds labels with
 * distances and parallel names and coordinate arrays, and shows a message when the database cannot
 * be queried. The static hasResults records whether the last list held real places.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.PelteLin.R;

public class ShowResultActivity extends Activity {

	private static final String databasePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/peltelin/databases/zhejiang.db3";
	
	String [] names;
	double[] latitudes;
	double[] longitudes;
	
	private String[] labels;
	private static double lngScale = 9246;
	private static double latScale = 5328;
	
	private ListView listView;
	private SQLiteDatabase database = null;
	private TextView textView;
	
	String latKey = "GEOLAT";
	String lngKey = "GEOLNG";
	String zoomKey = "ZOOM";
	
	static boolean hasResults = true;	   //是否有结果
	static String nameKey = "NAME";
	
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * First keeps rows inside a box of ±0.104° longitude and ±0.137° latitude, e.g.
	 * 120.026–120.234 for centre longitude 120.13. It then filters by featcode and returns up to
	 * 100 rows sorted by the weighted squared distance ss. A query exception gives null.
	 */
	private Cursor getNearByPoints(Double lat,Double lon,int i,String tablename){
		
		String latitude = lat.toString();
		String longitude = lon.toString();
		String s = String.valueOf(i);     
		
		System.out.println("s=" + s);
		
		String sql = "select m_dLongtitude,m_dLatitude,name,abs((m_dLongtitude-" + 
				longitude +
				")*9246*(m_dLongtitude-" + 
				longitude +
				")+(m_dLatitude-" +
				latitude +
				")*5328*(m_dLatitude-" +
				latitude +
				"))as ss from(select featcode, m_dLongtitude,m_dLatitude" +
				",name from "+
				quoteIdentifier(tablename)+
				" where m_dLongtitude<("+
				longitude+
				"+0.104) and m_dLongtitude>("+
				longitude+
				"-0.104) and m_dLatitude<("+
				latitude+
				"+0.137) and m_dLatitude>("+
				latitude+
				"-0.137))where featcode =" +
				s + 
				" order by ss LIMIT 100";
		

		System.out.println(sql);
		// Splits the SQL text at "point" only to print its two parts.
		String[] sql2 = sql.split("point");
		System.out.println(sql2[0]);
		System.out.println(sql2[1]);
		Cursor cursor = null;
		try{
			database = SQLiteDatabase.openOrCreateDatabase(databasePath,
					null);
			System.out.println("open databases success");
			cursor = database.rawQuery(sql, null);
		}catch(Exception e){
			System.out.println("search database Exception");
		}
		return cursor;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		setContentView(R.layout.app_showresult);
		listView = (ListView) findViewById(R.id.ListView_show_result);
		textView = (TextView) findViewById(R.id.label_show_result);
		listView.setOnItemClickListener(new ShowResultItemListener(this));
		
		Intent intent = getIntent();
		double centerLat,centerLng;
		int featureCode;
		String tablename, lable;
	
		// Missing coordinates or feature code default to 0. TABLE_NAME goes through
		// quoteIdentifier, and TITLE becomes the heading.
		centerLat = intent.getDoubleExtra("GEOLAT",0);
		centerLng = intent.getDoubleExtra("GEOLNG",0);
		featureCode = intent.getIntExtra("FEATCODE",0);
		tablename = intent.getStringExtra("TABLE_NAME");
		lable = intent.getStringExtra("TITLE");
		
		Cursor c = getNearByPoints(centerLat,centerLng,featureCode,tablename);
		if(c == null){
			textView.setText("本机无数据库请使用 “人工导航”功能");
		} else {
			textView.setText(lable);
			// The row count sizes the four parallel arrays, and index count fills them in cursor
			// order, nearest first.
			int num = c.getCount();
			if ( num != 0 ) {
				hasResults = true;
				System.out.println("num=" + num);
				labels = new String[num];
				names = new String[num];
				latitudes = new double[num];
				longitudes = new double[num];
				int count = 0;
				while (c.moveToNext()) {
					String resultName = c.getString(c
							.getColumnIndex("name"));
					double pointLat = c.getDouble(c
							.getColumnIndex("m_dLatitude"));
					double pointLng = c.getDouble(c
							.getColumnIndex("m_dLongtitude"));
					// Same weighted distance as in SearchActivity: 0.01° off in both axes gives
					// about 1.207 km after the cut to three decimals.
					Double s = Math.sqrt((centerLat - pointLat) * (centerLat - pointLat) * latScale + (centerLng - pointLng) * (centerLng - pointLng) * lngScale);
					String s2 = s.toString();
					int dot = s2.indexOf('.');
					s2 = s2.substring(0, Math.min(dot + 4, s2.length()));
					labels[count] = resultName + "(" + s2 + "km)";
					names[count] = resultName;
					latitudes[count] = pointLat;
					longitudes[count] = pointLng;
					count++;
				}
			} else {
				// No rows: a single placeholder label, and hasResults false so that entry is not
				// treated as a place.
				labels = new String[1];
				hasResults = false;
				labels[0] = "没有搜索到结果";
			}
			listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, labels));
			c.close();
		}
		
		// Closed after the cursor, and also when the query failed but the database had opened.
		if(database!=null){
			database.close();
		}
		super.onCreate(savedInstanceState);
	}
}

/*
 * Searches places by name and lists them with their distance from a fixed reference point. With
 * dbFlag set it runs a LIKE query on the local SQLite table for the chosen city. Otherwise it asks
 * PlaceLookup for suggestions and geocodes each one. Results go into the static labels,
 * placeNames, latitudes and longitudes arrays, which outlive the activity; onCreate shows a prior
 * search from labels. The list is then refreshed on the UI thread, or a handler message with what
 * 0 or 1 signals that nothing was found. onActivityResult switches the city table.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.PelteLin.R;
import com.PelteLin.vmap.CityPrefs;
import com.PelteLin.vmap.PlaceLookup;

import java.util.ArrayList;

public class SearchActivity extends Activity {

	private static final String databasePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/peltelin/databases/zhejiang.db3";

	/**
	 * Text forms of the reference point, spliced into the SQL; onCreate rewrites them from lat and
	 * lng.
	 */
	private static String longitude = "120.13009330195729";
	private static String latitude = "30.270822736038831";
	
	private static double lat = 30.270822736038831;
	private static double lng = 120.13009330195729;
	
	/**
	 * Weights for squared degree differences in the distance shown as km.
	 */
	private static double lngScale = 9246;
	private static double latScale = 5328;
	
	private SQLiteDatabase database = null;
	
	static boolean searchFlag = true;
	static boolean dbFlag = true;
	static boolean manualNavigation = false;
	/**
	 * Static, so a city picked in onActivityResult holds until onCreate resets it to point_1022.
	 */
	private static String tablename = "point_1022";
	
	private static int size = 5;
	private EditText editText;
	private Button switch_city_button;
	private String currentCity="";
	static String nameKey = "NAME";
	private String typeKey = "TYPE";
	private static String numberKey = "NUMBER";
	
	private static String historyKey = "HISTORYDATA";
	
	static double [] latitudes;
	static double [] longitudes;
	Button button;			//查询按钮  （查找“+搜索”确认）
	ListView listView;		//ListView，显示结果
	
	private View.OnClickListener onClickListener;
	static SearchButtonClickListener searchListener;	//查询按钮的监听，带loading对话框
	
	Handler handler;
	
	String latKey = "GEOLAT";    		//搜索结果的纬度的键
	String lngKey = "GEOLNG";			//搜索结果的经度的键
	String zoomKey = "ZOOM";				//搜索结果的zoom等级
	
	private String [] zoomLevel = {
			"0.0104","0.0137","0.052","0.0685","0.104","0.137","0.156","0.2055","0.208","0.274"
	};
	
	private View.OnClickListener cityPickListener;

	static String[] labels;
	static String[] placeNames;
	
	private net.peldadex.geo.GeoPoint location = null;
	
	/**
	 * Wraps the name in double quotes and doubles any inner quote, so point_1022 becomes
	 * "point_1022" and a"b becomes "a""b". A null name gives "null" in quotes.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Returns up to 100 rows whose name matches the bound LIKE pattern, nearest first by weighted
	 * squared distance. The name is a ? parameter; coordinates are spliced in as text. The opened
	 * database is stored in the field so the caller can close it. Any exception yields a null
	 * cursor.
	 */
	private Cursor getNearByPoints(String longitude,String latitude,String name){

		database = null;
		String sql = null;
		
		//按绝对最佳优先定义搜索方式

		sql = "select m_dLongtitude,m_dLatitude,name from " +
				quoteIdentifier(SearchActivity.tablename) +
				" where name like ? order by abs((m_dLongtitude-" +
				longitude +
				")*9236*(m_dLongtitude-" + 
				longitude +
				")+(m_dLatitude-" +
				latitude +
				")*5328*(m_dLatitude-" +
				latitude +
				")) LIMIT 100";

		System.out.println("sql=" + sql);
		Cursor cursor = null;
		try{
			database = SQLiteDatabase.openOrCreateDatabase(databasePath,
					null);
			cursor = database.rawQuery(sql, new String[] { name });
		}catch(Exception e){
			System.out.println("search database Exception");
		}
		return cursor;	   }

	/**
	 * Puts '%' around and between every character, so "西湖" becomes "%西%湖%" and matches names
	 * holding those characters in that order. An empty keyword gives "%", which matches every
	 * name.
	 */
	private static String toLikePattern(String keyword) {
		char [] cs = keyword.toCharArray();
		char [] new_cs = new char [cs.length * 2 + 1];
		for ( int i = 0; i < cs.length; ++ i ) {
			new_cs[i * 2] = '%';
			new_cs[i * 2 + 1] = cs[i];
		}
		new_cs[cs.length * 2] = '%';
		return new String ( new_cs );
	}
	
	/**
	 * Fills the static result arrays and returns true when the chosen source gives at least one
	 * place. It returns false after a handler message when it gives none.
	 */
	final boolean searchPlaces() {
		ArrayList array = new ArrayList();
		// Keyword plus city label, used only by the PlaceLookup path.
		String key = editText.getText().toString() + "," + switch_city_button.getText();
		// Used only as the PlaceLookup bias. Both the local query and the distances use the static
		// lat and lng instead.
		Location position = new Location("");//方法为用系统的经纬度来搜索，如果位置为空则直接用默认值
		if(location == null){
			position.setLatitude(30.270881);
			position.setLongitude(120.164615);
		} else {
			position.setLatitude(location.getLatitude());
			position.setLongitude(location.getLongitude());
		}
		if ( dbFlag ) {		//使用本地数据库
			String name_pattern = toLikePattern ( editText.getText().toString() );
			Cursor c = getNearByPoints(longitude, latitude, name_pattern);
			double resultLat,resultLng;
			Location location;
			String resultName;
			// what 0 and DBFlag 0 mean the local database could not be queried. labels becomes a
			// one-slot array holding null.
			if ( c == null ) {
				System.out.println("search result null");
				searchFlag = false;
				labels = new String[1];
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putInt("DBFlag", 0);
				msg.setData(bundle);
				handler.sendMessage(msg);
				if(database!= null){
					database.close();
				}
				return false; 
			} else {
				searchFlag = true;//进行过搜索
			}
				
			while (c.moveToNext()) {
				resultName = c.getString(c.getColumnIndex("name"));
				resultLat = c.getDouble(c.getColumnIndex("m_dLatitude"));
				resultLng = c.getDouble(c.getColumnIndex("m_dLongtitude"));
				// The place name is stored as the Location provider so that getProvider() returns
				// it later as the label.
				location = new Location(resultName);
				location.setLatitude(resultLat);
				location.setLongitude(resultLng);
				array.add(location);
			}
			c.close();
			
			if ( database != null ) {
				System.out.println("databases closed");
				database.close();
			}
		} else {	  //未选择使用本地数据库
			if ( ! manualNavigation ) {
				ArrayList pls = PlaceLookup.suggest(key, position);
				array.clear();
				for ( int i = 0; i < pls.size(); ++ i ) {
					Location loc = PlaceLookup.geocode((String)pls.get(i));
					if ( loc != null ) 
						array.add(loc);
				}
				searchFlag = true;//进行过搜索
			} else {	//从界面返回后
				setResult(1,SearchActivity.this.getIntent());
				finish();
			}
		}
		
		int length = array.size();
		if ( length == 0 ) {
			searchFlag = false;
			labels = new String[1];
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putInt("DBFlag", 1);
			msg.setData(bundle);
			handler.sendMessage(msg);
			return false;
		} else {
			labels = new String [ length ];
			placeNames = new String [ length ];
			latitudes = new double [ length ];
			longitudes = new double [ length ];
			for(int i=0;i<length;++i) {
				double pointLat = ((Location)array.get(i)).getLatitude();
				double pointLng = ((Location)array.get(i)).getLongitude();
				// Example: a point 0.01° off in both latitude and longitude gives sqrt(0.5328 +
				// 0.9246) ≈ 1.20723.
				Double s = Math.sqrt((lat - pointLat) * (lat - pointLat) * latScale + (lng - pointLng) * (lng - pointLng) * lngScale); 
				String s2 = s.toString();
				int num = s2.indexOf('.');
				// Cuts the number to three decimals rather than rounding, e.g. "1.20723…" becomes
				// "1.207".
				s2 = s2.substring(0, Math.min(num + 4, s2.length()));
				labels[i] = ((Location)array.get(i)).getProvider() + "(" + s2 + "km)";
				placeNames[i] = ((Location)array.get(i)).getProvider();
				latitudes[i] = pointLat;
				longitudes[i] = pointLng;
			}
		}
		// Posts the list refresh to the UI thread, since views may only be touched there.
		runOnUiThread ( new SearchResultsUpdater ( this ) );
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		
		// Only the city picker's reply, request 2 with result 2, is handled. It carries "addr" and
		// "tableid".
		if(requestCode==2 && resultCode==2){
			Bundle bundle=intent.getExtras();
		
			String city_address=bundle.getString("addr");

			String tablenum=bundle.getString("tableid");
			
			// A null id or "0000" keeps the current table. Shorter ids are left-padded to four
			// digits, e.g. "22" becomes point_0022. Ids of four or more digits are used as given.
			if(tablenum!=null && tablenum.compareTo("0000")!=0){
				if(tablenum.length()==3){
					tablenum="0"+tablenum;
				} else if(tablenum.length()==2){
					tablenum="00"+tablenum;
				} else if(tablenum.length()==1){
					tablenum="000"+tablenum;
				}
				tablename="point_"+tablenum;
			}
			System.out.println("switch city ="+tablename);
			switch_city_button.setText(city_address);
			CityPrefs.saveCity(this,city_address);	
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed(){
		
		// Returns RESULT_CANCELED with an empty Intent before closing.
		setResult(RESULT_CANCELED,new Intent());
		
		finish();
		
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_search);
		setTitle("杭州");
		button = (Button) findViewById(R.id.search);
		//switch city button
		switch_city_button=(Button)findViewById(R.id.swtich_city);
		//搜索结果的listView
		listView = (ListView) this.findViewById(R.id.ListView01);
		listView.setOnItemClickListener(new SearchItemClickListener(this));
		// 从输入栏获取搜索的语句
		editText = (EditText) findViewById(R.id.EditText01);
		
		onClickListener = searchListener = new SearchButtonClickListener(this);
		cityPickListener = new CityPickClickListener(this);
		
		//设置button的监听事件
		button.setOnClickListener(onClickListener);
		switch_city_button.setOnClickListener(cityPickListener);
		
		// These statics are reset on every creation, so a city table picked in an earlier session
		// does not carry over.
		tablename = "point_1022";
		dbFlag = true;
		manualNavigation = false;
		currentCity=CityPrefs.cityName(CityPrefs.storedCity(this));
		if(currentCity==""){
			switch_city_button.setText("杭州");
			CityPrefs.saveCity(this,"杭州");
		}else{
			switch_city_button.setText(currentCity);
		}
			
		//如果之前搜索过则将结果显示上去
		if ( labels != null && labels.length > 0 ) {
			listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, labels));
		}
		// Turns the reference lat and lng into the text form that getNearByPoints splices into
		// SQL.
		latitude = Double.toString(lat);
		longitude = Double.toString(lng);
		System.out.println(latitude + "," + longitude);
	}
}

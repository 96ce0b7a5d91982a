/*
 * Shows road-closure notices fetched as GBK text from a fixed path on the server and lists each
 * one as its name and code. onCreate loads the data once and fills the list. The items list it
 * builds holds RoadInfo entries with name, code and detail. The same items list is handed, through
 * this activity, to the item-click and refresh listeners.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.PelteLin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Roadlock extends Activity{

	// 道路封路信息存储路径
	private String dataUrl = "http://"+MainActivity.serverHost+":8088/file/roadpublic.txt";
	ListView listView;
	ArrayList items = new ArrayList();
	//按钮
	private Button updateButton;
	
	private void showToast(String hint) {
		Toast toast = Toast.makeText(Roadlock.this, hint, 1000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Reloads items over the network first, then turns each RoadInfo into one row, name and code
	 * joined by two spaces, e.g. "Road1  A12". It ignores the null Bitmap that loadData returns.
	 */
	final List getDisplayList() {
		List lst = new ArrayList();
		System.out.println("Read Data");
		loadData();
		for(int i=0;i<items.size();++i) {
			lst.add(((RoadInfo)items.get(i)).name+"  "+((RoadInfo)items.get(i)).code);
		}
		return lst;
	}

	/**
	 * Clears items and re-reads them from dataUrl; the Bitmap result is always null. A failed URL
	 * leaves items empty. Any IOException shows a network hint, and items parsed before it stay in
	 * the list.
	 */
	public final Bitmap loadData() {
	    showToast("数据载入中，请稍后...");
		Bitmap bitmap = null;
		URL myFileUrl = null;
		System.out.println(dataUrl);
		items.clear();

		try {
			myFileUrl = new URL(dataUrl);
		} catch (MalformedURLException e) {
			System.out.println("MalformedURLException:get url exception");
			myFileUrl = null;
		}
		if (myFileUrl != null) {
			HttpURLConnection conn = null;
			try {
				System.out.println("begin to connect");
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				// The server text is decoded as GBK, with 5-second connect and read timeouts set
				// just above.
				InputStreamReader is = new InputStreamReader(conn.getInputStream(),"GBK");
				BufferedReader inStream = new BufferedReader(is);
				String line = "";
				line = inStream.readLine();
				// Each record is a header line "#name code" followed by detail lines up to the
				// next '#'. If the first line lacks '#', no items are made.
				while (line != null && line.startsWith("#")){
					RoadInfo RI = new RoadInfo(this);
					if (line.startsWith("#")){
						// Splits on single spaces: "#Road1 A12" gives name "Road1" and code "A12";
						// a header with no space throws ArrayIndexOutOfBoundsException.
						String[] blocks = line.split(" ");
						RI.name = blocks[0].substring(1);
						RI.code = blocks[1];
						line = inStream.readLine();
						while (line != null && line.startsWith("#") == false){
							// A literal backslash-n in the text becomes a real line break, and
							// every detail line gets a trailing newline.
							RI.detail += line.replace("\\n", "\n") + "\n";
							line = inStream.readLine();
						}
					}
					items.add(RI);
				}
				is.close();
				conn.disconnect();
			} catch (IOException e) {
				System.out.println("IOException:get cloud files & decode");
				showToast("不能获取服务器数据,请检查手机网络设置");
			} finally {
				if (conn != null) conn.disconnect();
			}
		}
		return bitmap;
	}

	@Override   
	public void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.app_roadlock);

		// 获取列表控件   
		listView = (ListView)findViewById(R.id.roadlock_list);
		System.out.println("list start");
		// The adapter gets the list as it was at this moment, so the refresh listener has to
		// supply new data itself.
		listView.setAdapter(new ArrayAdapter(this, R.layout.app_list_item, getDisplayList()));
		listView.setOnItemClickListener(new RoadItemClickListener(this));
		updateButton = (Button)findViewById(R.id.Button_roadlock_update);
		updateButton.setOnClickListener(new RefreshRoadListener(this));
		System.out.println("list end");
	}   
}

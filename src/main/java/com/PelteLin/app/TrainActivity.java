/*
 * Sets up the train timetable screen. The query button's listener gets this activity and a column
 * width of one sixth of the screen. createRow builds the cells of one timetable row.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.PelteLin.R;

public class TrainActivity extends Activity{
	 ListView listView;
	 
		/**
		 * Makes five TrainEntry cells for stop, station, time, seat and sleeper. Each gets width
		 * plus its offset 0, 7, 14, 21 or 0; with width 120 that gives 120, 127, 134, 141 and 120.
		 */
		final TrainEntry[] createRow(String stopNo, 
				String station, 
				String time, 
				String seat ,
				String sleeper ,
				int width) {
			return new TrainEntry[] {
					new TrainEntry(this, stopNo, 0+width), 	
					new TrainEntry(this, station, 7+width), 
					new TrainEntry(this, time, 14+width), 
					new TrainEntry(this, seat ,21+width),
					new TrainEntry(this, sleeper ,0+width)
			};

		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {	
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.app_train);
			
			setTitle("列车时刻表");
			
			//------------表格行宽-----------//
			int width;
			WindowManager manager = this.getWindowManager();
			Display display = manager.getDefaultDisplay();
			width = display.getWidth();
			// Integer division, e.g. 720 px becomes 120 and 725 also becomes 120.
			width = width/6;

			//------------ListView------------//
			listView = (ListView) this.findViewById(R.id.ListView01);
			
			//-----查询按钮响应------//
			TrainQueryClickListener searchListener = new TrainQueryClickListener(this, width);
			Button searchButton = (Button)this.findViewById(R.id.Search);
			searchButton.setOnClickListener(searchListener);
							
		}
}

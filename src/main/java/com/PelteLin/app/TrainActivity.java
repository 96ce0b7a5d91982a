package com.PelteLin.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.PelteLin.R;

import java.util.ArrayList;

public class TrainActivity extends Activity{
	 ListView listView;
	 
		final TrainEntry[] createSchedules(String Monday, 
				String Tuesday, 
				String Wednesday, 
				String Thursday ,
				String Friday ,
				int width) {
			return new TrainEntry[] {
					new TrainEntry(this, Monday, 0+width), 	
					new TrainEntry(this, Tuesday, 7+width), 
					new TrainEntry(this, Wednesday, 14+width), 
					new TrainEntry(this, Thursday ,21+width),
					new TrainEntry(this, Friday ,0+width)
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
			width = (int)(width/6);

			//------------ListView------------//
			ArrayList TrainList = new ArrayList();
			listView = (ListView) this.findViewById(R.id.ListView01);
			
			//-----查询按钮响应------//
			TrainQueryClickListener searchListener = new TrainQueryClickListener(this, width);
			Button searchButton = (Button)this.findViewById(R.id.Search);
			searchButton.setOnClickListener(searchListener);
							
		}
}

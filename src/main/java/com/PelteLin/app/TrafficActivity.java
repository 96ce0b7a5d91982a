/*
 * Shows a date and time, starting from the current clock, as yyyy/MM/dd HH:mm. The fields are
 * package-visible and refreshDisplay is final and package-visible. The date and time picker
 * listeners get this activity.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.PelteLin.R;

import java.util.Calendar;

public class TrafficActivity extends Activity{

	int year;
	int month; 	
	int day;
	int hour;
	int minute;
	
	private TextView  timeView;
	
	// 两位数补０
	private static String padTwo(int value) {
		String str = value + "";
		str = str.length()==1? "0" + str : str;
		return str;
	}
	
	final void refreshDisplay() {
		System.out.println("Date:"+year+month+day+"Time:"+hour+minute);
		timeView.setText( new StringBuilder()
		.append(year).append("/").append(padTwo(month+1)).append("/").append(padTwo(day)).append("　")
		.append(padTwo(hour)).append(":").append(padTwo(minute)) );	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_traffic);

		// All five fields come from one Calendar snapshot, so they match the same moment.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month= calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		System.out.println("init finish");
		timeView = (TextView) this.findViewById(R.id.showTime);
		refreshDisplay();
		
		//日期选择设置
		Button dpButton = (Button) findViewById(R.id.Button_datePicker);
		//时间选择设置
		Button tpButton = (Button) findViewById(R.id.Button_timePicker);

		// 添加日期、时间按钮的事件监听器
		dpButton.setOnClickListener(new TrafficDatePickClickListener(this));
		tpButton.setOnClickListener(new TrafficTimePickClickListener(this));			
		
	}

}

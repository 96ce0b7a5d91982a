/*
 * Shows a four-day weather forecast for a chosen city. onCreate fills the city spinner, hides the
 * heading, connects the query button and loads the first city at once. loadWeather parses the
 * GBK-encoded weather XML through WeatherXmlHandler. It then labels four forecast views with
 * today's date and the next three, which nextDay works out with leap-year rules. Any failure in
 * fetching or parsing ends in a toast and a log entry.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteLin.R;
import com.PelteLin.Weather.SingleWeatherInfoView;
import com.PelteLin.Weather.WeatherCities;
import com.PelteLin.Weather.WeatherDay;
import com.PelteLin.Weather.WeatherResult;
import com.PelteLin.Weather.WeatherXmlHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 天气查询
 */
public class WeatherActivity extends Activity {

	/**
	 * 计算日期.:)
	 */
	private CalendarDate nextDay(int year, int month, int day) {
		// Index 0 is a placeholder, so month numbers 1 to 12 index the table directly.
		int[] MONTHS = new int[] { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,
				30, 31 }; // 每月天数
		// Gregorian leap rule: 2024 and 2000 give February 29 days, but 1900 does not, because it
		// divides by 100 and not by 400.
		if (month == 2) {
			if (year % 4 == 0) {
				if (year % 100 == 0) {
					if (year % 400 == 0) {
						MONTHS[2] = 29;
					}
				} else {
					MONTHS[2] = 29;
				}
			}
		}
		// For example, 2023-02-28 becomes day 29, which passes 28, so the result is 2023-03-01.
		// From 12-31 the month reaches 13 and rolls over to January of the next year.
		day += 1;
		if (day > MONTHS[month]) {
			day = 1;
			month += 1;
			if (month > 12) {
				month = 1;
				year += 1;
			}
		}

		return new CalendarDate(this, year, month, day);

	}

	private void showDayForecast(int viewId, WeatherDay day,
			CalendarDate calendarDate) throws MalformedURLException {
		String date = "  " + calendarDate.month + "月" + calendarDate.day + "日：";

		// Days of two digits get one space less, so the text after the date lines up across the
		// four rows.
		if (calendarDate.day > 9)
			date += "   ";
		else
			date += "    ";

		URL iconUrl = new URL("http://www.google.com/" + day.getIconUrl()); // 设置路径

		SingleWeatherInfoView weatherView = (SingleWeatherInfoView) findViewById(viewId);
		weatherView.loadImage(iconUrl);
		weatherView.showText(date + day.toString());
	}

	/**
	 * 显示提示框，用于简洁地提示操作结果
	 */
	public final void showToast(String msg) {
		Toast toast = Toast.makeText(WeatherActivity.this, msg, 1000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public final void loadWeather(URL url, String city) {
		InputStreamReader isr = null;
		try {

			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			/* 不解析外部实体 */
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			/* Create a new ContentHandler and apply it to the XML-Reader */
			WeatherXmlHandler handler = new WeatherXmlHandler();
			xr.setContentHandler(handler);

			// Parse the xml-data from our URL.
			isr = new InputStreamReader(url.openStream(),
					"GBK");
			InputSource is = new InputSource(isr);

			xr.parse(is);
			/*
			 * Parsing has finished.
			 */

			/* Our handler now provides the parsed data to us. */
			WeatherResult result = handler.getResult();

			TextView heading = (TextView) findViewById(R.id.TextView001);
			heading.setText(city + "市的最近四天天气为：");
			heading.setVisibility(View.VISIBLE);

			// 日期

			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range that nextDay
			// expects.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			CalendarDate day1 = new CalendarDate(this, year, month, day);
			// Each day is worked out from the one before, so each month or year rollover carries
			// through to the next.
			CalendarDate day2 = nextDay(day1.year, day1.month, day1.day);
			CalendarDate day3 = nextDay(day2.year, day2.month, day2.day);
			CalendarDate day4 = nextDay(day3.year, day3.month, day3.day);

			// The code reads exactly four days. If the result has fewer, get throws and the catch
			// below shows the toast.
			showDayForecast(R.id.weather_1, result.getDays().get(0), day1);
			showDayForecast(R.id.weather_2, result.getDays().get(1), day2);
			showDayForecast(R.id.weather_3, result.getDays().get(2), day3);
			showDayForecast(R.id.weather_4, result.getDays().get(3), day4);
		} catch (Exception e) {
			showToast("网络连接有误，不能获取天气!");
			Log.e("CityWeather", e.toString());
		} finally {
			// The reader is closed on success and on failure alike; errors while closing are
			// ignored.
			try { if (isr != null) isr.close(); } catch (IOException e) { }
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_weather);

		// 设置列表
		Spinner spiner = (Spinner) findViewById(R.id.Spinner01);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, WeatherCities.cityNames); // 城市列表

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spiner.setAdapter(adapter);

		TextView heading = (TextView) findViewById(R.id.TextView001);

		heading.setVisibility(View.INVISIBLE); // 不显示 最近四天天气....等 除非 点击后

		Button button = (Button) findViewById(R.id.Button01);

		button.setOnClickListener(new WeatherQueryClickListener(this));

		// 获取城市天气

		String code = WeatherCities.coordinates[0]; // id

		String city = WeatherCities.cityNames[0]; // 名字

		try {
			// The city code is appended to the query string as given.
			URL url = new URL("http://www.google.com/ig/api?hl=zh-cn&weather=,,,"
					+ code);

			this.loadWeather(url, city); // 显示天气

		} catch (Exception e) {
			Log.e("CityWeather", e.toString());
		}

	}
}

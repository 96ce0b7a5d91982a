/*
 * 天气XML(google ig/api)的SAX解析：实时天气和预报的各天，值在各元素的data属性中。
 */
package com.PelteLin.Weather;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherXmlHandler extends DefaultHandler {

	private WeatherResult result = new WeatherResult();
	private CurrentWeather current = new CurrentWeather();
	private WeatherDay day = null; // 正在读的预报日，null表示不在预报部分
	private String low = "";

	public WeatherXmlHandler() {
		result.setCurrent(current);
	}

	// 获取解析结果
	public final WeatherResult getResult() {
		return result;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		String data = attributes.getValue("data");
		if (qName.equals("forecast_conditions")) {
			day = new WeatherDay();
			day.setWind(""); // 预报没有风力
			result.getDays().add(day);
		} else if (day != null) {
			if (qName.equals("day_of_week"))
				day.setDate(data);
			else if (qName.equals("condition"))
				day.setWeather(data);
			else if (qName.equals("low"))
				low = data;
			else if (qName.equals("high"))
				day.setTemperature(low + "~" + data);
			else if (qName.equals("icon"))
				day.setIconUrl(data);
		} else if (qName.equals("condition")) {
			current.setCondition(data);
		} else if (qName.equals("temp_c")) {
			current.setCelsius(data);
		} else if (qName.equals("temp_f")) {
			current.setFahrenheit(data);
		} else if (qName.equals("humidity")) {
			current.setHumidity(data);
		} else if (qName.equals("wind_condition")) {
			current.setWind(data);
		} else if (qName.equals("current_date_time")) {
			current.setUpdateTime(data);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("forecast_conditions"))
			day = null;
	}
}

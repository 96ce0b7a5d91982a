/*
 * Holds one current-weather reading as plain strings, set one field at a time, and formats them
 * into a single line for display. updateTime is stored but is not part of that line.
 */
package com.PelteLin.Weather;

public final class CurrentWeather {

	private String condition;
	private String celsius;
	private String fahrenheit;
	private String wind;
	private String humidity;
	private String updateTime;

	// 设置当前天气

	public final void setCondition(String str) {
		condition = str;
	}

	// 设置当前摄氏度

	public final void setCelsius(String str) {
		celsius = str;
	}

	// 设置当前华氏度

	public final void setFahrenheit(String str) {
		fahrenheit = str;
	}

	// 设置当前风力

	public final void setWind(String str) {
		wind = str;
	}

	// 设置当前湿度

	public final void setHumidity(String str) {
		humidity = str;
	}

	// 设置更新时间

	public final void setUpdateTime(String str) {
		updateTime = str;
	}

	
	/**
	 * Builds celsius, fahrenheit, condition, wind and humidity, in that order, each separated by a
	 * space. A field that was never set is appended as the text null.
	 */
	public final String toString() {
		StringBuilder sb = new StringBuilder();

		// 显示当前城市的天气信息
		sb.append("实时天气: ").append(celsius).append(" \u00b0C");
		sb.append(" ").append(fahrenheit).append(" F");
		sb.append(" ").append(condition);
		sb.append(" ").append(wind);
		sb.append(" ").append(humidity);
		
		return sb.toString();
	}

}

/*
 * Pairs one current-weather reading with an ordered list of days; callers add days through the
 * list that getDays returns.
 */
package com.PelteLin.Weather;

import java.util.ArrayList;

public final class WeatherResult {

	/**
	 * 实时天气
	 */
	private CurrentWeather current = null;

	
	// 天气状况序列
	private ArrayList<WeatherDay> days = new ArrayList<WeatherDay>();

	// 获取目前天气
	public final CurrentWeather getCurrent() {
		return current;
	}

	// 设置当前的天气

	public final void setCurrent(CurrentWeather current) {
		this.current = current;
	}

	// 获取天气序列

	public final ArrayList<WeatherDay> getDays() {
		return days;
	}

	// 获取序列中的最后一天

	public final WeatherDay getLatestDay() {
		// With no days added, size()-1 is -1 and get throws IndexOutOfBoundsException.
		WeatherDay latest = days.get(days.size() - 1);
		return latest;
	}

}

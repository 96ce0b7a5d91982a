/*
 * Holds one day's forecast as strings and formats it as a date line, followed by an indented line
 * with weather, temperature and wind.
 */
package com.PelteLin.Weather;

public final class WeatherDay {

	private String date;
	private String temperature;
	private String weather;
	private String wind;
	private String iconUrl;

	// 获取图片URL

	public final String getIconUrl() {
		return iconUrl;
	}

	// 设置风力信息

	public final void setWind(String wind) {
		this.wind = wind;
	}

	// 设置时间

	public final void setDate(String date) {
		this.date = date;
	}

	// 设置温度

	public final void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	// 设置天气

	public final void setWeather(String weather) {
		this.weather = weather;
	}

	// 设置图片URL

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	
	/**
	 * Pads wind to at least 12 characters and writes the padded value back into the field, so
	 * later calls find it long enough already. A 5-character wind gains 7 spaces. A null wind
	 * throws NullPointerException.
	 */
	public final String toString() {
		StringBuilder sb = new StringBuilder();

		// 美化显示风力信息
		while (wind.length() < 12) {
			wind = wind + " ";
		}

		// 显示当前城市的天气信息
		sb.append("").append(date);
		sb.append("\n  ").append(weather);
		sb.append("/").append(temperature).append(" \u00b0C");
		sb.append("     ").append(wind);

		return sb.toString();
	}

}

/*
 * Settings kept in the default shared preferences: the track save interval, the zoom refresh
 * switch, track recording and the city picked for searches.
 */
package com.PelteLin.vmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class CityPrefs {
	public static final String KEY_SAVE_INTERVAL = "save_track_interval";
	public static final String KEY_ZOOM_REFRESH = "zoom_refresh";
	public static final String KEY_TRACK_RECORDING = "track_recording";
	public static final String KEY_CITY = "search_city";

	private CityPrefs() {
	}

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	// 保存轨迹的间隔(秒)
	public static int getSaveTrackInterval(SharedPreferences preferences) {
		return preferences.getInt(KEY_SAVE_INTERVAL, 5);
	}

	public static boolean isZoomRefreshEnabled(SharedPreferences preferences) {
		return preferences.getBoolean(KEY_ZOOM_REFRESH, true);
	}

	public static boolean isTrackRecording(SharedPreferences preferences) {
		return preferences.getBoolean(KEY_TRACK_RECORDING, false);
	}

	public static void saveCity(Context context, String city) {
		getPreferences(context).edit().putString(KEY_CITY, city).commit();
	}

	public static String storedCity(Context context) {
		return getPreferences(context).getString(KEY_CITY, null);
	}

	// 没有保存城市时返回 ""
	public static String cityName(String storedCity) {
		return storedCity == null ? "" : storedCity;
	}
}

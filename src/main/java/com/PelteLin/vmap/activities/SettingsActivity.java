/*
 * The map's settings, built in code: zoom refresh and track recording switches, the track save
 * interval, exporting recorded tracks to GPX and reloading the installed map data. A broadcast of
 * ACTION_RESET_RECORDING unchecks the recording switch.
 */
package com.PelteLin.vmap.activities;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.PelteLin.vmap.CancelHandle;
import com.PelteLin.vmap.CityPrefs;

/**
 * Every preference is created in code rather than from XML, and the same activity handles clicks
 * on both action items.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	/**
	 * SwitchResetReceiver is registered for this action from onCreate to onDestroy.
	 */
	public static final String ACTION_RESET_RECORDING = "com.PelteLin.vmap.RESET_TRACK_RECORDING";

	/**
	 * Set by each click and set back to null by onProgressFinished.
	 */
	ProgressDialog progressDialog;
	/**
	 * Kept so that the reset receiver can reach the recording checkbox.
	 */
	CheckBoxPreference checkPreference;
	private Preference exportPreference;
	private SwitchResetReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		addCheckBox(screen, new CheckBoxSetting(this, CityPrefs.KEY_ZOOM_REFRESH, true), "缩放时刷新信息");
		checkPreference = addCheckBox(screen, new CheckBoxSetting(this, CityPrefs.KEY_TRACK_RECORDING, false), "记录轨迹");
		// The RectF is used only as a range: left 1 s minimum, right 60 s maximum, step 1, so the
		// bar has progress 0 to 59 and the default 5 s is progress 4.
		screen.addPreference(new SeekBarSettings(this, CityPrefs.KEY_SAVE_INTERVAL, "保存轨迹间隔", 5, new RectF(1, 0, 60, 0), 1));
		exportPreference = new Preference(this);
		exportPreference.setTitle("导出轨迹");
		exportPreference.setSummary("把记录的轨迹保存为 GPX 文件");
		exportPreference.setOnPreferenceClickListener(this);
		screen.addPreference(exportPreference);
		Preference reload = new Preference(this);
		reload.setTitle("重新载入数据");
		reload.setOnPreferenceClickListener(this);
		screen.addPreference(reload);
		setPreferenceScreen(screen);
		receiver = new SwitchResetReceiver(this);
		registerReceiver(receiver, new IntentFilter(ACTION_RESET_RECORDING));
	}

	private CheckBoxPreference addCheckBox(PreferenceScreen screen, CheckBoxSetting setting, String title) {
		CheckBoxPreference preference = new CheckBoxPreference(this);
		preference.setKey(setting.getKey());
		preference.setTitle(title);
		preference.setDefaultValue(Boolean.valueOf(setting.getDefaultValue()));
		// Links the setting to its checkbox.
		setting.setPreference(preference);
		screen.addPreference(preference);
		return preference;
	}

	public boolean onPreferenceClick(Preference preference) {
		// Any click that is not on export is treated as the reload item.
		boolean export = preference == exportPreference;
		// The indeterminate dialog is shown before the thread starts, so it covers the whole task.
		progressDialog = ProgressDialog.show(this, "", export ? "正在导出轨迹..." : "正在载入数据...", true);
		// Each reload gets a new CancelHandle.
		new Thread(export ? new SettingsBackgroundTask(this) : new ListToastRunnable(this, new CancelHandle())).start();
		return true;
	}

	// 后台任务结束 (在工作线程上调用)
	void onProgressFinished() {
		// Only drops the reference; dismissing the dialog is not done here.
		progressDialog = null;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}

/*
 * Pairs a checkbox preference key and its default value with the CheckBoxPreference assigned
 * later; getPreference returns null until setPreference is called.
 */
package com.PelteLin.vmap.activities;

import android.preference.CheckBoxPreference;

final class CheckBoxSetting
{

	private final String key;
	private final boolean defaultValue;
	private CheckBoxPreference preference;
	private SettingsActivity activity;

	public CheckBoxSetting(SettingsActivity activity, String key, boolean defaultValue)
	{
		super();
		this.activity = activity;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public final String getKey()
	{
		return key;
	}

	public final void setPreference(CheckBoxPreference preference)
	{
		this.preference = preference;
	}

	public final boolean getDefaultValue()
	{
		return defaultValue;
	}

	public final CheckBoxPreference getPreference()
	{
		return preference;
	}
}

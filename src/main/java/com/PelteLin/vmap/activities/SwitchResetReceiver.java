/*
 * Broadcast receiver bound to a SettingsActivity. Whatever intent arrives, onReceive ignores its
 * contents and sets the activity's checkPreference to unchecked.
 */
package com.PelteLin.vmap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that unchecks the setting when its broadcast arrives.
 */
final class SwitchResetReceiver extends BroadcastReceiver {
	private SettingsActivity activity;

	SwitchResetReceiver(SettingsActivity activity) {
		super();
        this.activity = activity;
	}

	/**
	 * Receive method. Unchecks the setting.
	 * @param context Context
	 * @param i Intent
	 */
	@Override
	public final void onReceive(final Context context, final Intent i) {
        activity.checkPreference.setChecked(false);
    }
}

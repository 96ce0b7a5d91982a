/*
 * Shows the given text as a long toast over the settings activity. The StringBuilder is turned
 * into a String only when run executes, so the toast shows its contents at that moment.
 */
package com.PelteLin.vmap.activities;

import android.widget.Toast;

/**
 * Toast message runnable
 */
final class ToastMessageRunnable implements Runnable {
    private SettingsActivity activity;

	private final StringBuilder message;

	/**
	 * Constructor
	 * @param message text to show
	 */
	ToastMessageRunnable(SettingsActivity activity, final StringBuilder message) {
	    this.activity = activity;
		this.message = message;
	}

	/**
     * Run method.
     */
	@Override
	public final void run() {
		Toast.makeText(activity, message.toString(),
				Toast.LENGTH_LONG).show();
	}
}

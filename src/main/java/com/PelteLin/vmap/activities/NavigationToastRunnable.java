/*
 * Shows msg as a long toast over the owner's activity, and is handed to runOnUiThread so the toast
 * is made on the UI thread.
 */
package com.PelteLin.vmap.activities;

import android.widget.Toast;

final class NavigationToastRunnable implements Runnable {

	private NavLocationListener owner;
	private final String msg;

	NavigationToastRunnable(NavLocationListener owner, String msg) {
		super();
		this.owner = owner;
		this.msg = msg;
	}

	public final void run() {
		Toast.makeText(owner.activity, msg, Toast.LENGTH_LONG).show();
	}
}

/*
 * Shows msg as a long toast over the owner's activity, and is handed to runOnUiThread so the toast
 * is made on the UI thread.
 */
package com.PelteLin.vmap.activities;

import android.widget.Toast;

final class ToastRunnable2 implements Runnable {

	private NavLocationListener owner;
	private final String msg;

	ToastRunnable2(NavLocationListener loc, String msg) {
		super();
		this.owner = loc;
		this.msg = msg;
	}

	public final void run() {
		Toast.makeText(owner.activity, msg, Toast.LENGTH_LONG).show();
	}
}

/*
 * Shows a fixed message as a long toast over the download index activity. Because run creates a
 * Toast, it has to execute on a thread with a Looper, normally the UI thread.
 */
package com.PelteLin.vmap.activities;

import android.widget.Toast;

/**
 * Toast runnable
 */
final class ToastRunnable implements Runnable {
    private DownloadIndexActivity activity;
    
	/**
	 * Message to show.
	 */
	private final String msg;

	/**
	 * Constructor with message.
	 * @param msg String, message to toast 
	 */
	ToastRunnable(DownloadIndexActivity activity, final String msg) {
	    this.activity = activity;
	    this.msg = msg;
	}

	/**
     * Run method. Make toast
     */
	@Override
	public final void run() {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}
}

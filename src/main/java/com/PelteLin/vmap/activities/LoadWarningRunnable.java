/*
 * Shows the warning of a loaded track file as a long toast on the map screen.
 */
package com.PelteLin.vmap.activities;

import android.widget.Toast;

import com.PelteLin.vmap.TrackFileResult;

final class LoadWarningRunnable implements Runnable {
	private final RouteLoadTask task;
	private final TrackFileResult result;

	LoadWarningRunnable(RouteLoadTask task, TrackFileResult result) {
		this.task = task;
		this.result = result;
	}

	public final void run() {
		Toast.makeText(task.host.activity, result.warning, Toast.LENGTH_LONG).show();
	}
}

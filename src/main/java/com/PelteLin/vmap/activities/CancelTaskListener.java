/*
 * When the progress dialog is cancelled, sets the cancelled flag on the download controller's
 * activity. The listener stops nothing itself: running download work has to read that flag.
 */
package com.PelteLin.vmap.activities;

import android.content.DialogInterface;

/**
 * Cancel task listener.
 */
final class CancelTaskListener implements DialogInterface.OnCancelListener {
	private DownloadController task;

	CancelTaskListener(DownloadController task) {
	    this.task = task;
    }

	/**
     * Process cancel event.
     * @param dialog Dialog 
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Mark as cancelled
    	task.activity.cancelled = true;
    }
}

/*
 * Exports tracks on a worker thread through a TrackDatabase, then closes it, also when the export
 * throws. The outer finally block dismisses the activity's progress dialog and calls
 * onProgressFinished whenever a dialog is set, including when the export throws.
 */
package com.PelteLin.vmap.activities;

/**
 * Export tracks background task
 */
final class SettingsBackgroundTask implements Runnable {
    private SettingsActivity activity;

	SettingsBackgroundTask(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
     * Background thread method.
     */
	@Override
	public final void run() {
		try {
    		TrackDatabase db = new TrackDatabase(activity);
			try {
				db.exportTracks();
			} finally {
				db.close();
			}
		} finally {
    		if (activity.progressDialog != null) {
    			activity.progressDialog.dismiss();
                activity.onProgressFinished();
    		}
		}
	}
}

/*
 * Worker-thread task that loads data through the application's service and
 * joins the returned lines into one newline-separated message. It posts that message to the UI
 * thread as a toast and always closes the progress dialog.
 */
package com.PelteLin.vmap.activities;

import com.PelteLin.vmap.CancelHandle;

import java.util.List;

/**
 * Loads data and toasts the returned messages
 */
final class ListToastRunnable implements Runnable {
    private SettingsActivity activity;

	private final CancelHandle handle;

	/**
	 * Constructor
	 * @param handle cancel handle passed to the loader
	 */
	ListToastRunnable(SettingsActivity activity, final CancelHandle handle) {
	    this.activity = activity;
		this.handle = handle;
	}

	/**
     * Run method.
     */
	@Override
	public final void run() {
		try {
			final List<String> list = ((MapMain) activity.getApplication())
					.service.loadData(handle);
			// An empty result shows no toast, but the finally block still dismisses the dialog.
			if (!list.isEmpty()) {
				final StringBuilder buf = new StringBuilder();
				// start suppresses the separator before the first item, so ["a","b"] becomes
				// "a\nb".
				boolean start = true;
				for (String s : list) {
					if (start) {
						start = false;
					} else {
						buf.append('\n');
					}
					buf.append(s);
				}
				activity.runOnUiThread(new ToastMessageRunnable(activity, buf));
			}
		} finally {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.onProgressFinished();
			}
		}
	}
}

/*
 * Worker-thread loop over the activity's selected downloads. Each entry goes through downloadFile
 * with the shared CancelHandle; on success it is removed from the selection and a list refresh is
 * posted to the UI thread. When the loop ends, the progress dialog is dismissed and its reference
 * cleared.
 */
package com.PelteLin.vmap.activities;

import com.PelteLin.vmap.CancelHandle;

import java.util.ArrayList;

/**
 * Main processing runnable.
 */
final class DownloadProcessRunnable implements Runnable {
	
	final DownloadController owner;
	private final CancelHandle handle;

	DownloadProcessRunnable(DownloadController owner, final CancelHandle handle) {
		super();
		this.owner = owner;
		this.handle = handle;
	}

	/**
     * Run method.
     */
	@Override
	public final void run() {
		try {
			// Iterate all selected downloads
			for (String mapname : new ArrayList<String>(owner.activity.selectedDownloads.keySet())) {
				final DownloadItemInfo info = owner.activity.selectedDownloads
						.get(mapname);
				if (info != null) {
					if (owner.activity.downloadFile(mapname, info.downloadFile, info.targetFile,
							info.compressed, handle, info.date)) {
						// Remove finished download from the selection
						owner.activity.selectedDownloads.remove(mapname);

						owner.activity.runOnUiThread(new RefreshDownloadsRunnable(this));
					}
				}
			}
		} catch (InterruptedException e) {
			// On interruption the dialog reference is cleared without dismissing it, so the
			// finally block sees null and skips the dismiss.
			owner.activity.progressDialog = null;
			return;
		} finally {
			if (owner.activity.progressDialog != null) {
				owner.activity.progressDialog.dismiss();
				owner.activity.progressDialog = null;
			}
		}
	}
}

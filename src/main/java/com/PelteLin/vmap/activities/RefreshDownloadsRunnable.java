/*
 * After a finished download (UI thread): rereads the installed files, redraws the rows and hides
 * the download button when nothing is left to download.
 */
package com.PelteLin.vmap.activities;

import android.view.View;

import com.PelteLin.R;

final class RefreshDownloadsRunnable implements Runnable {
	private final DownloadProcessRunnable owner;

	RefreshDownloadsRunnable(DownloadProcessRunnable owner) {
		this.owner = owner;
	}

	public final void run() {
		DownloadIndexActivity activity = owner.owner.activity;
		activity.updateInstalledFiles();
		if (activity.getListAdapter() != null)
			((DownloadIndexAdapter) activity.getListAdapter()).notifyDataSetChanged();
		if (activity.selectedDownloads.isEmpty())
			activity.findViewById(R.id.DownloadButton).setVisibility(View.GONE);
	}
}

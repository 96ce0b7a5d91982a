/*
 * The download button: shows a cancelable progress dialog and downloads the selected files on a
 * worker thread.
 */
package com.PelteLin.vmap.activities;

import android.app.ProgressDialog;
import android.view.View;

import com.PelteLin.vmap.CancelHandle;

final class DownloadController implements View.OnClickListener {
	final DownloadIndexActivity activity;

	DownloadController(DownloadIndexActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.cancelled = false;
		activity.progressDialog = ProgressDialog.show(activity, "下载数据", "正在下载...", true, true,
				new CancelTaskListener(this));
		new Thread(new DownloadProcessRunnable(this, new CancelHandle())).start();
	}
}

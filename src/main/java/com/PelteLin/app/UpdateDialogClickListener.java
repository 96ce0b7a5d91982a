/*
 * On confirming the update dialog, shows a non-cancelable progress dialog and starts downloading
 * from MainActivity.updateUrl; the dialog is stored on the activity first so the download code can
 * close it later.
 */
package com.PelteLin.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class UpdateDialogClickListener implements DialogInterface.OnClickListener
{
	private MainActivity activity;
	
	UpdateDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.progressDialog = ProgressDialog.show(activity, null, "正在更新中....", false);
		activity.startDownload(MainActivity.updateUrl);
		
	}

}

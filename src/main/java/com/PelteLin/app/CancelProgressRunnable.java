/*
 * Dismisses the main activity's progress dialog and then asks it to install the downloaded APK.
 */
package com.PelteLin.app;

final class CancelProgressRunnable implements Runnable
{
	private MainActivity activity;
	
	CancelProgressRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.progressDialog.cancel();
		activity.installDownloadedApk();
	}

}

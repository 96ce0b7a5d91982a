/*
 * On a dialog button press, starts a phone call to the merchant number held by the shared login
 * service with request code 11, then closes the alert activity.
 */
package com.PelteLin.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallDialogListener implements DialogInterface.OnClickListener
{
	private TradeCallAlertActivity activity;
	
	CallDialogListener(TradeCallAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ MainActivity.loginService.merchantNum));
		activity.startActivityForResult(intent, 11);
		activity.finish();
	}
}

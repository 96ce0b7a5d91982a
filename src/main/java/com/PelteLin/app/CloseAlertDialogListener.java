/*
 * Closes the call-alert activity when the dialog button is pressed, whatever button index is
 * reported.
 */
package com.PelteLin.app;

import android.content.DialogInterface;

final class CloseAlertDialogListener implements DialogInterface.OnClickListener
{
	private TradeCallAlertActivity activity;

	CloseAlertDialogListener(TradeCallAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}

}

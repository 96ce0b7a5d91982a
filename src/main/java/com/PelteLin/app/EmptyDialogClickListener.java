/*
 * A dialog button handler with an empty body, so a press has no effect of its own.
 */
package com.PelteLin.app;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
	private MainActivity activity;
	
	EmptyDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}

}

/*
 * Handles the confirm button of the rescue dialog by starting a phone call to the main activity's
 * assist number.
 */
package com.PelteLin.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallRescueListener implements DialogInterface.OnClickListener {
	private MenuItemClickListener owner;

	CallRescueListener(MenuItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent rescueIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ owner.owner.assistPhone));
		// The call is started through startActivityForResult with request code 11, so the main
		// activity can tell this result apart from others.
		owner.owner.startActivityForResult(rescueIntent, 11);
	}
}

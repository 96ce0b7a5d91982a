/*
 * Closes the dialog when its confirm button is pressed and takes no further action; the stored
 * menu listener is unused.
 */
package com.PelteLin.app;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	private MenuItemClickListener owner;

	ConfirmDialogListener(MenuItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();// 对话框关闭

	}
}

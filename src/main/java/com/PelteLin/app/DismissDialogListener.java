/*
 * Dialog click handler that cancels the dialog for any button pressed; the stored owner is not
 * read here.
 */
package com.PelteLin.app;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
  private MenuItemClickListener owner;
  DismissDialogListener(MenuItemClickListener owner)
  {
    this.owner = owner;
  }
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}

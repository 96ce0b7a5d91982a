/*
 * Dialog click handler whose onClick does nothing; the owner is only stored.
 */
package com.PelteLin.app;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
  private MenuItemClickListener owner;
  NoOpClickListener(MenuItemClickListener owner)
  {
    this.owner = owner;
  }
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}

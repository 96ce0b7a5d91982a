/*
 * Dialog click handler that closes the app by calling MainActivity.exitApp with the stored
 * activity.
 */
package com.PelteLin.app;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener
{
  private MainActivity activity;
  
  ExitConfirmListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
      // Runs for any button, since which is ignored.
      MainActivity.exitApp(activity);
  }
}

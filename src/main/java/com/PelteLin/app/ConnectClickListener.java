package com.PelteLin.app;

import android.content.DialogInterface;

final class ConnectClickListener implements DialogInterface.OnClickListener
{
  private MainActivity activity;
  
  ConnectClickListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
      MainActivity.exitApp(activity);
  }
}

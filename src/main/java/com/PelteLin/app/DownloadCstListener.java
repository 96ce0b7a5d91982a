package com.PelteLin.app;

import android.content.DialogInterface;

final class DownloadCstListener implements DialogInterface.OnClickListener
{
  private MenuItemClickListener owner;
  DownloadCstListener(MenuItemClickListener owner)
  {
    this.owner = owner;
  }
  public final void onClick(DialogInterface dialog, int which)
  {
    owner.owner.installApk("/sdcard/peltelin/cst.apk", "城市通");
    MainActivity.saveMobileFlag = 1;
  }
}

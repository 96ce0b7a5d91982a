package com.PelteLin.app;

import android.content.DialogInterface;

final class DownloadApkListener implements DialogInterface.OnClickListener
{
  private MenuItemClickListener owner;
  DownloadApkListener(MenuItemClickListener owner)
  {
    this.owner = owner;
  }
  public final void onClick(DialogInterface dialog, int which)
  {
    owner.owner.installApk("/sdcard/peltelin/Android_Yanzhao.apk", "智能扬招");
  }
}

/*
 * Dialog click handler that passes a fixed APK path on external storage and a label to installApk,
 * reached through owner.owner.
 */
package com.PelteLin.app;

import android.content.DialogInterface;
import android.os.Environment;

final class InstallYanzhaoListener implements DialogInterface.OnClickListener
{
  private MenuItemClickListener owner;
  InstallYanzhaoListener(MenuItemClickListener owner)
  {
    this.owner = owner;
  }
  public final void onClick(DialogInterface dialog, int which)
  {
    // No flag is set after this call.
    owner.owner.installApk(Environment.getExternalStorageDirectory() + "/peltelin/Android_Yanzhao.apk", "智能扬招");
  }
}

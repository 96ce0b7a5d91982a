/*
 * Dialog click handler that installs the APK at peltelin/cst.apk on external storage, through the
 * object reached as owner.owner, then records the choice.
 */
package com.PelteLin.app;

import android.content.DialogInterface;
import android.os.Environment;

final class InstallCstListener implements DialogInterface.OnClickListener
{
  private MenuItemClickListener owner;
  InstallCstListener(MenuItemClickListener owner)
  {
    this.owner = owner;
  }
  public final void onClick(DialogInterface dialog, int which)
  {
    owner.owner.installApk(Environment.getExternalStorageDirectory() + "/peltelin/cst.apk", "城市通");
    // Set after installApk returns; the field is static, so the value is shared.
    MainActivity.saveMobileFlag = 1;
  }
}

/*
 * Checks the lengths of the phone and password fields, runs a blocking login through
 * MainActivity.loginService and acts on the result code. A first-time account (0) saves the
 * credentials, logs out and opens RegisterActivity on a server page. A full login (1) saves the
 * credentials, may record the phone on external storage and copies the user info into
 * serviceNumber. Failures (-1, -2) show a toast, and -2 also sends logout.
 */
package com.PelteLin.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

final class LoginClickListener implements View.OnClickListener
{
  private MainActivity activity;
  
  LoginClickListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    String psw = activity.passwordEdit.getText().toString(); // password
    String phone = activity.phoneEdit.getText().toString(); // phone number
    int result;
    // Both checks run, so two toasts can appear; login is tried only when both lengths are right.
    if(psw.length() != 6)
    {
      activity.showToast("密码为6位");
    }
    if(phone.length() != 11)
    {
      activity.showToast("手机号为11位");
    }
    if(psw.length() == 6 && phone.length() == 11)
    {
      MainActivity.phone = phone;
      MainActivity.password = psw;
      // 登录失败 -1，登录成功 1, 密码错误 -2
      result = MainActivity.loginService.login(MainActivity.phone, MainActivity.password);
      if(result == 0)    // 第一次登陆
      {
        // Each putString is committed on its own, so this makes two synchronous preference writes.
        activity.preferences.edit().putString("OLDPWD", MainActivity.password).commit();
        activity.preferences.edit().putString("OLDPHONE", MainActivity.phone).commit();
        // The session that login kept for the first-time reply is closed before moving on to
        // registration.
        MainActivity.loginService.logout(MainActivity.phone);
        Bundle data = new Bundle();
        Intent intent = new Intent();
        data.putString("url",
            "http://" + MainActivity.serverHost + ":8088/mobile/info_persion.jsp?phone_num="+
             MainActivity.phone +"&password=" + MainActivity.password);
        intent.putExtras(data);
        intent.setClass(activity,RegisterActivity.class);
        activity.startActivity(intent); 
        activity.loginDialog.cancel();
        activity.finish();
      }
      else if(result == -1)
      {
        activity.loginDialog.cancel();
        activity.showToast("登录失败，您的部分功能不能正常使用!");
      }
      else if(result == -2)
      {
        activity.showToast("用户名或者密码不对！");
        // login keeps its connection on a password error, so the connection is closed here through
        // logout.
        MainActivity.loginService.logout(MainActivity.phone);
      }
      else if(result == 1)
      {
        activity.preferences.edit().putString("OLDPWD", MainActivity.password).commit();
        activity.preferences.edit().putString("OLDPHONE", MainActivity.phone).commit();
        if(MainActivity.saveMobileFlag == 1) 
        {
          String mobile = MainActivity.phone;
          if(mobile != null && mobile.length() == 11)
          {
            MainActivity.createDirectory(Environment.getExternalStorageDirectory() + "/cst");
            // mobile.txt is written only when createDirectory reports success for cst/common. The
            // cst parent is created first, and its result is ignored.
            if(MainActivity.createDirectory(Environment.getExternalStorageDirectory() + "/cst/common"))
              MainActivity.writeTextFile(Environment.getExternalStorageDirectory() + "/cst/common/mobile.txt", mobile);
          }
        }
        // userInfo is the text payload of the login reply.
        MainActivity.serviceNumber = MainActivity.loginService.userInfo;
        activity.loginDialog.cancel();
        activity.showToast("登陆服务器成功！");
      }
    }
  }
}

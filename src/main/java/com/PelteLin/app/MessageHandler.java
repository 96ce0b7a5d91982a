/*
 * Maps message codes to UI actions on MainActivity. Codes 0 and 3 show a toast of the string
 * stored under the key "SHWO" and print it. Code 1 reopens the login dialog with that string as
 * its error text, and code 2 shows the update dialog. Other codes are ignored.
 */
package com.PelteLin.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
  private MainActivity activity;
  
  MessageHandler(MainActivity activity)
  {
    this.activity = activity;
  }
  
	 public final void handleMessage(Message msg) 
	 {   
      switch (msg.what)
	  {
	   	case 0:
	   	{
	   	  Bundle data = msg.getData();
          activity.showToast(data.getString("SHWO"));
          System.out.println("msg:" + data.getString("SHWO"));
	    }
	    break;
	    case 1:
	    {
	      Bundle data = msg.getData();
	      String error = data.getString("SHWO");
	      activity.showLoginDialog(error);
	    } 
	    break;
	    case 2:
	    {
	      MainActivity.showUpdateDialog(activity);
	    }
	    break;
	    case 3:
	    {
		  Bundle data = msg.getData();
	      activity.showToast(data.getString("SHWO"));
          System.out.println("msg:" + data.getString("SHWO"));
		}
		break;
	    default:
	 	break;
	  }
	 }
}

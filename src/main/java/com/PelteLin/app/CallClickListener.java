/*
 * Click handler that places a direct phone call to one of WebViewActivity's three hotline numbers,
 * chosen by activity.call being 1, 2 or 3. Any other value of activity.call does nothing. The call
 * intent is started for a result with request code 11.
 */
package com.PelteLin.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallClickListener implements View.OnClickListener
{
  private WebViewActivity activity;
  
  CallClickListener(WebViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    if (activity.call == 1)
    {
      Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + WebViewActivity.hotlineNumberOne));
      activity.startActivityForResult(intent, 11);
    }
    else if (activity.call == 2)
    {
      Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + WebViewActivity.hotlineNumberTwo));
      activity.startActivityForResult(intent, 11);
    }
    else if (activity.call == 3)
    {
      Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + WebViewActivity.hotlineNumberThree));
      activity.startActivityForResult(intent, 11);
    }
  }
}

/*
 * Cancels MainActivity's login dialog and then finishes the activity, whichever view was clicked.
 */
package com.PelteLin.app;

import android.view.View;

final class CancelAndFinishListener implements View.OnClickListener
{
  private MainActivity activity;
  
  CancelAndFinishListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    activity.loginDialog.cancel();
    activity.finish();
  }
}

/*
 * On each click, passes the panel's selected point latitude and longitude to the panel's camera
 * loader via getCameraPoint.
 */
package com.PelteLin.vmap.views;

import android.view.View;

final class CameraClickListener implements View.OnClickListener {
  private CameraPanel panel;
  
  CameraClickListener(CameraPanel panel) {
    this.panel=panel;
  }
  
  @Override
  public final void onClick(View view) {
    panel.cameraLoader.getCameraPoint(panel.selectedPoint.getLatitude(), panel.selectedPoint.getLongitude());
  }
}

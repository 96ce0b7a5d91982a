package com.PelteLin.vmap.views;

import android.view.View;

import java.util.ArrayList;

final class CameraClickListener implements View.OnClickListener {
  private CameraPanel panel;
  
  CameraClickListener(CameraPanel panel) {
    this.panel=panel;
  }
  
  @Override
  public final void onClick(View view) {
    if (panel.cameraItems != null)
      new ArrayList();
    panel.cameraLoader.getCameraPoint(panel.selectedPoint.getLatitude(), panel.selectedPoint.getLongitude());
  }
}

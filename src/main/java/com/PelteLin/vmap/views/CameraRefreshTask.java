/*
 * Wraps the panel's refreshCameras call as a Runnable, which the periodic thread posts to the
 * panel's handler.
 */
package com.PelteLin.vmap.views;

final class CameraRefreshTask implements Runnable {
  private CameraPanel panel;
  
  CameraRefreshTask(CameraPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.refreshCameras();
  }
}

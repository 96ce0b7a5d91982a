/*
 * Background loop that posts the panel's refresh task to its handler about every 150 ms until
 * interrupted, so the refresh itself runs on the handler's thread, not on this one.
 */
package com.PelteLin.vmap.views;

final class PeriodicPostThread extends Thread {
  private CameraPanel panel;

  PeriodicPostThread(CameraPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    while (true) {
      try {
          panel.handler.post(panel.refreshTask);
          Thread.sleep(150);
      } catch (InterruptedException ie) {
        // an interrupt stops the periodic refresh
        return;
      }
    }
  }
}

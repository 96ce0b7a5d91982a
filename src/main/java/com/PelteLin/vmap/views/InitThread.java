/*
 * Thread that loads the camera image source and then rebuilds the overlay's camera list from it.
 */
package com.PelteLin.vmap.views;

final class InitThread extends Thread {
    private CameraOverlay overlay;
	
    InitThread(CameraOverlay overlay){
        super();
        this.overlay = overlay;
    }

	@Override
	public final void run() {
		overlay.imageSource.refreshCameraInfo();
		overlay.refreshCameras();
	}

}

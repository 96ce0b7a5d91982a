/*
 * Timer task that flips the overlay's blinkOn flag, then replays the overlay's last draw call and
 * asks the map to refresh.
 */
package com.PelteLin.vmap.views;

import java.util.TimerTask;

final class BlinkTask extends TimerTask {
    private LocationOverlay overlay = null;
    
    BlinkTask(LocationOverlay overlay){
        super();
        this.overlay = overlay;
    }
               
    @Override
    public final void run() {
        // This runs on the timer's own thread, not the thread that called draw.
        if(this.overlay.blinkOn){
            this.overlay.blinkOn = false;
        } else {
            this.overlay.blinkOn = true;
        }
        // Before the first draw there is no stored canvas, so only the flag flips.
        if(this.overlay.canvas == null)
            return;
        this.overlay.draw(this.overlay.canvas,  this.overlay.bounds, this.overlay.visible);
        this.overlay.mapView.refreshMap();
    }

}

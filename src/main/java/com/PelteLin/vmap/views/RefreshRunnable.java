/*
 * Performs one tile load on the worker, using the pending bounds and zoom as they stand when the
 * task runs, not when it was created.
 */
package com.PelteLin.vmap.views;

final class RefreshRunnable implements Runnable
{
    private MapTileWorker worker;

    RefreshRunnable(MapTileWorker worker)
    {
        this.worker = worker;
    }

    @Override
    public final void run()
    {
    	this.worker.loadTiles(this.worker.pendingMinLat, this.worker.pendingMinLon, this.worker.pendingMaxLat, this.worker.pendingMaxLon, this.worker.pendingZoom);
    }
}

package com.PelteLin.vmap.views;

final class RefreshRunnable implements Runnable
{
    private MapTileWorker worker;

    RefreshRunnable(MapTileWorker paramMapTileWorker)
    {
        this.worker = paramMapTileWorker;
    }

    @Override
    public final void run()
    {
    	this.worker.getMapTileWorker(this.worker.pendingFirst, this.worker.pendingSecond, this.worker.pendingThird, this.worker.pendingFourth, this.worker.pendingFifth);
    }
}

/*
 * Runs a message loop on its own thread and gives the worker a Handler bound to that loop.
 */
package com.PelteLin.vmap.views;

import android.os.Handler;
import android.os.Looper;

final class LooperThread extends Thread
{
    private MapTileWorker worker;

    LooperThread(MapTileWorker worker, String name)
    {
        super(name);
        this.worker = worker;
    }

    @Override
    public final void run()
    {
        Looper.prepare();
        // The Handler is created after prepare() so it binds to this thread's Looper; loop() then
        // blocks until that Looper quits.
        this.worker.workerHandler = new Handler();
        Looper.loop();
    }
}

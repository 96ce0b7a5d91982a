/*
 * Ends the message loop of whichever thread executes it, so it must run on a thread that has a
 * Looper.
 */
package com.PelteLin.vmap.views;

import android.os.Looper;

final class QuitLooperRunnable implements Runnable
{
    private MapTileWorker worker;

    QuitLooperRunnable(MapTileWorker worker)
    {
        this.worker = worker;
    }

    @Override
    public final void run()
    {
        Looper.myLooper().quit();
    }
}

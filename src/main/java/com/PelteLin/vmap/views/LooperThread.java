package com.PelteLin.vmap.views;

import android.os.Handler;
import android.os.Looper;

final class LooperThread extends Thread
{
    private MapTileWorker worker;

    LooperThread(MapTileWorker paramMapTileWorker, String paramString)
    {
        super(paramString);
        this.worker = paramMapTileWorker;
    }

    @Override
    public final void run()
    {
        Looper.prepare();
        this.worker.workerHandler = new Handler();
        Looper.loop();
    }
}

/*
 * Dispatches the search activity's messages. Each code 0 to 3 sets activity.mode and starts a new
 * worker thread with the matching runnable, passing this handler so the runnable can reach the
 * activity. The mode set here later decides how a tapped list row is handled; other codes are
 * ignored.
 */
package com.PelteLin.vmap.activities;

import android.os.Handler;
import android.os.Message;

final class SearchMessageHandler
    extends Handler {
final SearchActivity activity;

SearchMessageHandler(SearchActivity activity) {
	super();
	this.activity =activity;
}

@Override
public final void handleMessage(Message msg) {

	// Codes 0 and 1 both set mode 1 but start different runnables.
	switch (msg.what) {
		case 0:
            activity.mode = 1;

			new Thread(new QuickSearchRunnable(this)).start();

			break;
		case 1:
            activity.mode = 1;

			new Thread(new DelayedSearchRunnable(this)).start();

			break;
		case 2:
            activity.mode = 2;

			new Thread(new UpdateRunnable(this)).start();

			break;
		case 3:
            activity.mode = 3;

			new Thread(new RefreshRunnable(this)).start();

			break;
		default:
			break;
    }
}
}

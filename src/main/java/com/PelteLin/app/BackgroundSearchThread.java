/*
 * Runs the place search of the listener's activity on a separate thread rather than the caller's.
 */
package com.PelteLin.app;

final class BackgroundSearchThread extends Thread {
	private SearchButtonClickListener holder;

	BackgroundSearchThread(SearchButtonClickListener listener) {
		holder = listener;
	}

	@Override
	public final void run() {
		holder.activity.searchPlaces();
	}
}

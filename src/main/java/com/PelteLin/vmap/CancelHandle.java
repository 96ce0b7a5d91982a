/*
 * The handle that a download or a data reload passes along; cancel() asks the work to stop.
 */
package com.PelteLin.vmap;

public class CancelHandle {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}

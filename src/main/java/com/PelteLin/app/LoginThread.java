/*
 * Runs the main activity's login off the calling thread, after logging a trace line.
 */
package com.PelteLin.app;

final class LoginThread extends Thread
{
	private MainActivity activity;
	
	LoginThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		System.out.println("in login thread!");
		activity.login();
	}

}

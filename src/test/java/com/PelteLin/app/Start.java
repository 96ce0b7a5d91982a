/*
 * The start: Robolectric hosts the app. Starts the stand-in server, launches MainActivity, lets the
 * login run and prints what the screen shows: the grid labels, the toasts and the dialogs.
 * Run with: mvn -q test -Dtest=Start
 */
package com.PelteLin.app;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer.start();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof LoginThread) {
					t.join(10000); // the login's answer is posted when its thread ends
				}
			}
			ShadowLooper.idleMainLooper();
			GridView grid = (GridView) activity.findViewById(com.PelteLin.R.id.GridView);
			grid.measure(480, 800);
			grid.layout(0, 0, 480, 800);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(com.PelteLin.R.id.ItemText);
				System.out.println("格子 " + (i + 1) + ": " + label.getText());
			}
			for (Toast toast : org.robolectric.Shadows.shadowOf(activity.getApplication()).getShownToasts()) {
				System.out.println("提示: " + org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text"));
			}
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				System.out.println("对话框: " + (dialog instanceof android.app.AlertDialog
						? ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage() : dialog));
			}
		} finally {
			StubServer.stop();
		}
	}
}

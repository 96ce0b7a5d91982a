/*
 * The map screen's message line: a TextView that TextUpdater fills and shows, or hides for an
 * empty text. fillTurnPath draws the arrow of a route step into a Path on a 96x96 grid: straight,
 * slight, normal and sharp turns to either side, a U-turn, and a roundabout with its exit.
 */
package com.PelteLin.vmap.views;

import android.graphics.Matrix;
import android.graphics.Path;
import android.widget.TextView;

import com.PelteLin.vmap.activities.RouteStep;

public final class InfoView {
	public static TextView textView;

	public InfoView(TextView view) {
		textView = view;
	}

	// Shows the text (hides the line for ""), on the UI thread.
	public final void showText(String text) {
		if (textView != null)
			textView.post(new TextUpdater(this, text));
	}

	// The matrix, when not null, is applied to the finished path.
	public static void fillTurnPath(Path path, RouteStep step, Matrix matrix) {
		path.reset();
		String text = step.getDescription();
		if (step.isRoundabout()) {
			// Ring, entry from below, exit after turning anticlockwise by the exit angle.
			path.addCircle(48, 48, 20, Path.Direction.CW);
			path.addCircle(48, 48, 12, Path.Direction.CCW);
			path.addRect(42, 66, 54, 94, Path.Direction.CW);
			int exit = step.getExitAngle() > 0 ? step.getExitAngle() : 180;
			addArm(path, 48, 48, 16, 26, 180 - exit);
		} else if (text.indexOf("掉头") >= 0) {
			path.addRect(56, 30, 68, 94, Path.Direction.CW);
			path.addRect(28, 18, 68, 30, Path.Direction.CW);
			addArm(path, 34, 18, 0, 40, 180);
		} else {
			float angle = 0;
			if (text.indexOf("急") >= 0)
				angle = 135;
			else if (text.indexOf("稍") >= 0)
				angle = 45;
			else if (text.indexOf("转") >= 0)
				angle = 90;
			if (text.indexOf("左") >= 0)
				angle = -angle;
			if (angle == 0) {
				addArm(path, 48, 94, 0, 58, 0);
			} else {
				path.addRect(42, 48, 54, 94, Path.Direction.CW);
				addArm(path, 48, 48, -6, 22, angle);
			}
		}
		if (matrix != null)
			path.transform(matrix);
	}

	// An arrow pointing up from (x, y) turned clockwise by angle: a 12-wide shaft from distance
	// "from" to "to", then an 18-long head.
	private static void addArm(Path path, float x, float y, float from, float to, float angle) {
		Path arm = new Path();
		arm.addRect(-6, -to, 6, -from, Path.Direction.CW);
		arm.moveTo(0, -to - 18);
		arm.lineTo(16, -to);
		arm.lineTo(-16, -to);
		arm.close();
		Matrix m = new Matrix();
		m.setRotate(angle);
		m.postTranslate(x, y);
		path.addPath(arm, m);
	}
}

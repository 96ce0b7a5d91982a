/*
 * Told when the enlarging animation of a camera picture dialog (CameraDialogClickListener) starts,
 * repeats and ends; the dialog keeps its end state (fillAfter), so nothing more is to be done.
 */
package com.PelteLin.vmap.views;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	private final CameraDialogClickListener owner;

	AnimationEndListener(CameraDialogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}
}

/*
 * Click listener that animates the given dialog view. A zero-distance translation is combined with
 * a scale that grows the view 5 times wider and 6 times taller around a point 20% across and 30%
 * down. The animation starts after a one-second offset, lasts two seconds and holds its end state.
 * An AnimationEndListener on the scale part is told when it ends.
 */
package com.PelteLin.vmap.views;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

final class CameraDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The dialog view.
     */
    private final View dialogView;
    private CameraOverlay overlay;
		    
    /**
     * Creates a new listener.
     *
     * @param dialogView
     *            The dialog view
     */
    CameraDialogClickListener(CameraOverlay overlay, View dialogView) {
      this.overlay = overlay;
      this.dialogView = dialogView;
    }

    /**
     * Animates the dialog view with a translation and a scale.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
      // true makes the child animations share the set's interpolator.
      AnimationSet set = new AnimationSet(true);

      /* ... translate */

      Animation translation = new TranslateAnimation(
	  TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
	  TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
	  TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
	  TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
      translation.setDuration(2000);
      set.addAnimation(translation);

      /* ... scale */

      float xScale = 5f;
      float yScale = 6f;
      float xRef = 0.2f;
      float yRef = 0.3f;

      Animation scale = new ScaleAnimation(1.0f, xScale, 1.0f, yScale,
	  Animation.RELATIVE_TO_SELF, xRef, Animation.RELATIVE_TO_SELF, yRef);

      set.addAnimation(scale);

      /* Animate */

      set.setStartOffset(1000);
      // fillAfter keeps the enlarged end state; with fillBefore false, the start state is not
      // applied during the one-second offset.
      set.setFillAfter(true);
      set.setFillBefore(false);
      // On an AnimationSet this duration is also pushed to each child, so both parts run for 2000
      // ms.
      set.setDuration(2000);
      scale.setAnimationListener(new AnimationEndListener(this));
      dialogView.startAnimation(set);
    }

}

/*
 * Puts a string into the static InfoView.textView, showing the view for non-empty text and hiding
 * it (GONE) for empty text.
 */
package com.PelteLin.vmap.views;

import android.view.View;

final class TextUpdater implements Runnable {

    private final String text;
    private InfoView view;

    TextUpdater(InfoView infoView, String text) {
      this.view = infoView;
      this.text = text;
    }

    @Override
    public final void run() {
      // Does nothing while the text view does not exist.
      if (InfoView.textView == null) return;
      // A null text counts as non-empty and makes the view visible.
      if (!"".equals(text)) {
	  InfoView.textView.setVisibility(View.VISIBLE);
      } else {
	  InfoView.textView.setVisibility(View.GONE);
      }
      // Any exception from setText is swallowed.
      try {
	  InfoView.textView.setText(text);
      } catch (Exception e) {
      }
    }
}

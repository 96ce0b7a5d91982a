/*
 * Builds one horizontal table row from a TrainStopList. Each entry becomes a cell of entry.width
 * by entry.height pixels with a 1-pixel right and bottom margin, so the white row background shows
 * between the black cells as grid lines. Kind 0 makes a centred one-line TextView of
 * String.valueOf(entry.data). Kind 1 makes an ImageView using entry.data, which must be an
 * Integer, as a drawable resource id. Other kinds add no cell.
 */
package com.PelteLin.app;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TrainRowLayout extends LinearLayout
{
  private TrainActivity activity;
  
  public TrainRowLayout(TrainActivity activity, Context context, TrainStopList stopList)
  {
    super(context);
    this.activity = activity;
    setOrientation(HORIZONTAL);
    for (int i = 0; i < stopList.getSize(); i++)
    {
      TrainEntry entry = stopList.getStop(i);
      LayoutParams params = new LayoutParams(entry.width, entry.height);
      params.setMargins(0,0,1,1);
      if (entry.kind == 0) // text entry
      {
        TextView view = new TextView(context);
        view.setLines(1);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.BLACK);
        view.setText(String.valueOf(entry.data));
        
        addView(view, params);
      }
      else if (entry.kind == 1) // icon entry
      {
        ImageView icon = new ImageView(context);
        icon.setBackgroundColor(Color.BLACK);
        icon.setImageResource((Integer)entry.data);
        addView(icon, params);
      }
    }
    this.setBackgroundColor(Color.WHITE);
  }
}

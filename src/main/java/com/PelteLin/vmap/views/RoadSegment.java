/*
 * Holds a title, initially null, and an empty untyped item list, tied to its TrafficFlowOverlay.
 */
package com.PelteLin.vmap.views;

import java.util.ArrayList;

public final class RoadSegment {

  String title;
  ArrayList items;

  private TrafficFlowOverlay owner;

  public RoadSegment(TrafficFlowOverlay owner) {
    this.owner = owner;
    this.title = null;
    items = new ArrayList();
  }

}

/*
 * Holds a title, initially null, and an empty untyped item list, tied to its TrafficCameraOverlay.
 */
package com.PelteLin.vmap.views;

import java.util.ArrayList;

public final class RoadSegment {

  String title;
  ArrayList items;

  private TrafficCameraOverlay owner;

  public RoadSegment(TrafficCameraOverlay owner) {
    this.owner = owner;
    this.title = null;
    items = new ArrayList();
  }

}

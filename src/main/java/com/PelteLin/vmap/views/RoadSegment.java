/*
 * Holds a title, initially null, and an empty untyped item list, tied to its PoiOwner.
 */
package com.PelteLin.vmap.views;

import java.util.ArrayList;

public final class RoadSegment {

  String title;
  ArrayList items;

  private PoiOwner owner;

  public RoadSegment(PoiOwner owner) {
    this.owner = owner;
    this.title = null;
    items = new ArrayList();
  }

}

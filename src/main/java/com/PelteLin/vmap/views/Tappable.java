/*
 * Marks an overlay whose points open something when touched.
 */
package com.PelteLin.vmap.views;

public interface Tappable {
}

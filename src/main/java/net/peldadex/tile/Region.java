/*
 * Feature with a bounding box, flags, mode and a list of items it groups.
 */
package net.peldadex.tile;

import java.util.ArrayList;
import java.util.List;

public final class Region extends Feature {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;
    int flags = 0;
    int mode = 0;
    List items = new ArrayList();
}

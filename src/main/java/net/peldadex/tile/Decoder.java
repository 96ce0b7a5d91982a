/*
 * Package-private state holder with counters, an item store, an insertion-ordered map and a list;
 * it declares no behaviour of its own.
 */
package net.peldadex.tile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Decoder {
    int count = 0;
    int total = 0;
    lib.common.data.ItemStore buffer = new lib.common.data.ItemStore((byte) 0);
    Map entries = new LinkedHashMap();
    int depth = 0;
    List queue = new ArrayList();
}

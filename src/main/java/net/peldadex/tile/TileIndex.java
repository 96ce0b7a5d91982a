/*
 * Feature that indexes TileKeys by packed coordinates.
 */
package net.peldadex.tile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TileIndex extends Feature {
	List tiles = new ArrayList();

	Map byKey = new LinkedHashMap();

	Map byIndex = new LinkedHashMap();// index --> TileKey

	public final TileKey findTile(int X, int Y) {
		// Shift binds before OR: X=3, Y=2 gives 3|64=67, and this boxed Integer must match the
		// keys stored in byIndex.
		int key = X | Y << 5;
		return (TileKey) byIndex.get(key);
	}
}

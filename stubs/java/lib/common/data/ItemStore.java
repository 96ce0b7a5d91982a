/*
 * Stand-in for lib.common.data.ItemStore (an outside library): a growable store of items of one
 * kind, of which net.peldadex.tile only calls the constructor with that kind.
 */
package lib.common.data;

import java.util.ArrayList;

public class ItemStore extends ArrayList<Object> {
	private final byte kind;

	public ItemStore(byte kind) {
		this.kind = kind;
	}
}

/*
 * Mutable per-source tile settings and counters with request, pending and done collections; fields
 * are set directly within the package.
 */
package net.peldadex.tile;

import java.util.ArrayList;
import java.util.List;

/**
 * Tile Options
 */
public final class Options {
	int minLevel = 0;

	int maxLevel = 0;

	int tileCount = 0;

	int loaded = 0;

	int maxDepth = 15;

	int priority = -1;

	List requests = new ArrayList();

	lib.common.data.ItemStore pending = new lib.common.data.ItemStore((byte) 0);

	lib.common.data.ItemStore done = new lib.common.data.ItemStore((byte) 0);

	SourceEntry source = null;

	int hits = 0;

	int misses = 0;

	int errors = 0;

	int retries = 0;

	boolean closed = false;

	protected Options() {
	}

	/**
	 * Only sets the flag; nothing here empties the lists or stores.
	 */
	public final void close() {
		closed = true;
	}

	public final void setSource(SourceEntry source) {
		this.source = source;
	}

	/**
	 * Replaces the list rather than clearing it, so holders of the old list keep its entries.
	 */
	public final void clearRequests() {
		this.requests = new ArrayList();
	}
}

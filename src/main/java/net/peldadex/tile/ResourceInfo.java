/*
 * What MessageReader reads of a map resource: its names and the offsets of its index, data and
 * extra blocks.
 */
package net.peldadex.tile;

public final class ResourceInfo {
	String name;
	String rawName;
	int indexOffset;
	int dataOffset;
	int extraOffset;
}

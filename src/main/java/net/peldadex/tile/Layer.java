/*
 * Feature with a bounding box, flags, mode and a Decoder reference.
 */
package net.peldadex.tile;

public final class Layer extends Feature {
	int left = 0;
	int top = 0;
	int right = 0;
	int bottom = 0;
	int flags = 0;
	int mode = 0;

	Decoder parent = null;
}

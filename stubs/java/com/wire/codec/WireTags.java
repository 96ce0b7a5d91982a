/*
 * Stand-in for com.wire.codec.WireTags (an outside library): a field tag is the field number
 * shifted left by three bits over the wire type.
 */
package com.wire.codec;

public final class WireTags {
	private WireTags() {
	}

	public static int getFieldNumber(int tag) {
		return tag >>> 3;
	}
}

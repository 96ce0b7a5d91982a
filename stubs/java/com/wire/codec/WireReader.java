/*
 * Stand-in for com.wire.codec.WireReader (an outside library): reads a protobuf-like byte array.
 * Tags are varints (0 at the end of the data), strings are a varint length and UTF-8 bytes, ints
 * are four bytes little-endian, and seek moves to an absolute position.
 */
package com.wire.codec;

import java.io.UnsupportedEncodingException;

public class WireReader {
	private final byte[] data;
	private int pos;

	public WireReader(byte[] data) {
		this.data = data;
	}

	public int readTag() {
		if (pos >= data.length)
			return 0;
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = data[pos++];
			value |= (b & 0x7f) << shift;
			if (b >= 0)
				return value;
		}
		throw new IllegalStateException("bad varint");
	}

	public String readString() {
		int length = readTag();
		try {
			String s = new String(data, pos, length, "UTF-8");
			pos += length;
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public int readInt() {
		int value = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
		pos += 4;
		return value;
	}

	public void seek(long position) {
		pos = (int) position;
	}
}

/*
 * A message in a wire-format stream: the reader positioned in it, the offset the message starts
 * at (offsets inside the message count from there), and skipping of fields nobody reads.
 */
package net.peldadex.tile;

import com.wire.codec.WireReader;

public final class MessageStream {
	final WireReader reader;
	private final int offset;

	public MessageStream(WireReader reader, int offset) {
		this.reader = reader;
		this.offset = offset;
	}

	final int getOffset() {
		return offset;
	}

	// Skips the value of a field by the wire type in the tag's low three bits.
	final void skipField(int tag) {
		switch (tag & 7) {
		case 0:
			reader.readTag(); // a varint
			break;
		case 1:
			reader.readInt();
			reader.readInt();
			break;
		case 2:
			reader.readString();
			break;
		case 5:
			reader.readInt();
			break;
		default:
			throw new IllegalStateException("wire type " + (tag & 7));
		}
	}
}

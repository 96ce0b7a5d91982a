/*
 * Reads one ResourceInfo record field by field from the wire reader it shares with a
 * MessageStream, stopping at an end tag.
 */
package net.peldadex.tile;

public final class MessageReader {

    private com.wire.codec.WireReader input;

    private final MessageStream source;

    protected MessageReader(MessageStream parentStream) {
        input = parentStream.reader;
        source = parentStream;
    }

    /**
     * Loops until a tag with field number 0; each known field fills one ResourceInfo member, and
     * unknown ones are skipped through the stream so reading stays aligned.
     */
    protected final void readMessage(ResourceInfo ri) {
        while (true) {
            int tag = input.readTag();
            switch (com.wire.codec.WireTags.getFieldNumber(tag)) {
            case 0:
                // A missing or empty name falls back to the formatted raw name, so a name field
                // read earlier takes precedence.
                if (ri.name == null || ri.name.length() == 0) {
                    ri.name = net.common.text.NameFormatter
                            .format(ri.rawName);
                }
                return;
            case 1:
                ri.rawName = input.readString();
                break;
            case 2:
                ri.name = input.readString();
                break;
            case 5:
                ri.indexOffset = input.readInt();
                // Offsets count from the stream's base offset plus four; e.g. base 100 and offset
                // 20 seek to 124.
                input.seek(source.getOffset() + ri.indexOffset + 4);
                break;
            case 6:
                ri.dataOffset = input.readInt();
                input.seek(source.getOffset() + ri.dataOffset + 4);
                break;
            case 7:
                ri.extraOffset = input.readInt();
                input.seek(source.getOffset() + ri.extraOffset + 4);
                break;
            default:
                source.skipField(tag);
                break;
            }
        }
    }
}

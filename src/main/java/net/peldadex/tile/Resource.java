/*
 * Named data record whose offsets array holds start and end values in pairs, read by pair index
 * through getStart and getEnd.
 */
package net.peldadex.tile;

public class Resource
{
    protected String name;
    protected int[] offsets = null;
    protected int[] bounds = null;
    protected int position = -1;
    protected long timestamp = 0L;
    protected long[] extra = null;
    protected int state = 0;
    protected TileIndex index = null;

    public int size()
    {
        // E.g. offsets {0,10,10,25} give size 2 and getEnd(1)=25; null gives 0, and an odd
        // trailing value is not counted.
        return offsets == null ? 0 : offsets.length / 2;
    }

    public int getStart(int n)
    {
        return offsets[n * 2];
    }

    public int getEnd(int n)
    {
        return offsets[n * 2 + 1];
    }

    /**
     * 数据名称
     */
    public final String getName()
    {
        return name;
    }

    public final int[] getBounds() {
        return bounds;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getState()
    {
        return state;
    }

    public final TileIndex getTileIndex()
    {
        return index;
    }
}

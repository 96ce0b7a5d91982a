/*
 * Describes a tile source by name, zoom range, tile size, padding and extension, and builds each
 * tile's URL from x, y and zoom.
 */
package net.peldadex.source;

public interface TileSource {
    public abstract int getMaxZoom();

    public abstract String getUrl(int x, int y, int zoom);

    public abstract String getName();

    public abstract int getTileSize();

    public abstract int getMinZoom();

    public abstract String getExtension();

    public abstract int getPadding();

    boolean hasUrlTemplate();

}

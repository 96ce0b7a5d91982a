/*
 * Value key for a tile, compared by zoom, name and title; equals and hashCode use the same three
 * fields, so instances work as map keys.
 */
package net.peldadex.tile;

public final class TileKey {

    public String name;
    public String title;
    public int zoom;

    /**
     * Zoom stays zero with this constructor.
     */
    public TileKey(String key, String title) {
        this.name = key;
        this.title = title;
    }

    /**
     * The third argument is stored as zoom.
     */
    public TileKey(String key, String title, int tileIndex) {
        this.name = key;
        this.title = title;
        this.zoom = tileIndex;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Only another TileKey can match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TileKey other = (TileKey) obj;
        if (this.zoom != other.zoom) {
            return false;
        }
        // A null name or title matches only another null.
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Fields are public and mutable, so changing one after the key is stored in a hash map
        // changes its hash, and the key can no longer be found there.
        result = prime * result + zoom;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }
}

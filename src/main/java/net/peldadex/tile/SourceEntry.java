/*
 * The source that Options reads its tiles from; Options only keeps a reference to it.
 */
package net.peldadex.tile;

public final class SourceEntry {
}

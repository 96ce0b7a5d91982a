/*
 * Declares a single refresh method whose effect each implementing class defines.
 */
package net.peldadex.source;

public interface Refreshable {

    void refresh();
}

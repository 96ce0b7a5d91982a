/*
 * Something that can be asked to refresh and reports a boolean outcome.
 */
package com.PelteLin.vmap.views;

public interface Refreshable
{
    public boolean refresh();
}

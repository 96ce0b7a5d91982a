/*
 * Sorts File objects by last-modified time, newest first.
 */
package com.PelteLin.vmap.activities;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator that compares files by time of last modification, newest first
 */
final class FileLastModifiedComparator implements Comparator {

    @Override
    public final int compare(final Object lhs, final Object rhs) {
        File file1 = (File) lhs;
        File file2 = (File) rhs;
        // Explicit comparisons avoid subtracting two long timestamps into an int. A missing file
        // reports 0 from lastModified, so it sorts last.
        return file1.lastModified() > file2.lastModified() ? -1 : file1
                .lastModified() == file2.lastModified() ? 0 : 1;
    }
}

/*
 * Orders file-name strings so names ending in ".voice.zip" come before every other name, using
 * String.compareTo inside each group; for example "b.voice.zip" sorts before "a.obf", and
 * "a.voice.zip" before "b.voice.zip".
 */
package com.PelteLin.vmap.activities;

import java.util.Comparator;

/**
 * Comparator: voice files (.voice.zip) first
 */
final class VoiceZipFirstComparator implements Comparator {

    @Override
    public final int compare(final Object first, final Object second) {
        // Elements must be Strings: any other type fails these casts with ClassCastException.
        final String lhs = (String) first;
        final String rhs = (String) second;

        if (lhs.endsWith(".voice.zip")) {
            if (rhs.endsWith(".voice.zip")) {
                // Both are voice files, sort alphabetically
                return lhs.compareTo(rhs);
            }

            // lhs is a voice file, rhs is not, lhs should go first
            return -1;
        }

        if (rhs.endsWith(".voice.zip")) {
            // rhs is a voice file, lhs is not, rhs should go first
            return 1;
        }

        // Neither is a voice file, sort alphabetically
        return lhs.compareTo(rhs);
    }
}

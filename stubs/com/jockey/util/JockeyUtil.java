// Stand-in for the jockey JS bridge library, which no registry serves: its debug switch.
package com.jockey.util;

public final class JockeyUtil {

    /** When true, the bridge logs each message it receives and sends. */
    public static boolean DEBUG = false;

    private JockeyUtil() {
    }
}

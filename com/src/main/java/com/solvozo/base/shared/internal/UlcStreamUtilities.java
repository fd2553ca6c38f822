/*
 * Closes a stream when nothing useful can be done about a failure. Only IOException is swallowed;
 * other exceptions still propagate.
 */
package com.solvozo.base.shared.internal;

import java.io.Closeable;
import java.io.IOException;

public final class UlcStreamUtilities {

    private UlcStreamUtilities() {}

    /**
     * Closes the stream, if there is one, and ignores a failure to close it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}

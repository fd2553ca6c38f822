/*
 * The lowest reading layer: ints and strings only, read in written order.
 */
package com.solvozo.base.shared;

import java.io.Closeable;
import java.io.IOException;

public interface IDataInputStream extends Closeable {
    int readInt() throws IOException;

    String readString() throws IOException;
}

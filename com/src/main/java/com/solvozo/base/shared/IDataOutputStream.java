/*
 * The lowest writing layer: ints and strings, which the matching input stream reads back in the
 * same order.
 */
package com.solvozo.base.shared;

import java.io.Closeable;
import java.io.IOException;

public interface IDataOutputStream extends Closeable {
    void writeInt(int value) throws IOException;

    void writeString(String value) throws IOException;
}

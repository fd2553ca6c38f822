/*
 * Coders read their content through this, so they can read nested objects as well as ints and
 * strings.
 */
package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Reads what an {@link IObjectOutputStream} wrote.
 */
public interface IObjectInputStream {
    Object readObject() throws IOException;

    int readInt() throws IOException;

    String readString() throws IOException;
}

/*
 * A coder's readObject must consume exactly what its writeObject produced, in the same order,
 * because the next object starts right after it.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Writes and reads the content of one class's objects.
 */
public interface IStreamCoder extends Serializable {
    void writeObject(IObjectOutputStream out, Object object) throws IOException;

    Object readObject(IObjectInputStream in) throws IOException;
}

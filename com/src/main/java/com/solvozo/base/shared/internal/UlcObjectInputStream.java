/*
 * Reads objects by first reading a class name and then letting that class's registered coder read
 * the content, passing itself so the coder can read nested values.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.streamcoder.IStreamCoder;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads what an {@link UlcObjectOutputStream} wrote.
 */
public class UlcObjectInputStream implements IObjectInputStream, Closeable {

    private final IDataInputStream in;
    private final CoderRegistry coderRegistry;

    public UlcObjectInputStream(IDataInputStream in, CoderRegistry coderRegistry) {
        this.in = in;
        this.coderRegistry = coderRegistry;
    }

    public Object readObject() throws IOException {
        String className = in.readString();
        // An empty class name is how the output side writes null.
        if (className.isEmpty()) {
            return null;
        }
        IStreamCoder coder = coderRegistry.getCoder(className);
        if (coder == null) {
            // Both sides' registries must hold the same class names, or reading stops here.
            throw new IOException("No coder for " + className);
        }
        return coder.readObject(this);
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public String readString() throws IOException {
        return in.readString();
    }

    public void close() throws IOException {
        in.close();
    }
}

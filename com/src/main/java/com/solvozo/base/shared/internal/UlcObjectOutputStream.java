/*
 * Writes objects through a coder registry and pairs with UlcObjectInputStream: each writeObject
 * emits a class name and hands the rest to the coder registered for that exact class.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.streamcoder.IStreamCoder;

import java.io.Closeable;
import java.io.IOException;

/**
 * Writes an object as its class name followed by what its coder writes; null as an empty class name.
 */
public class UlcObjectOutputStream implements IObjectOutputStream, Closeable {

    private final IDataOutputStream out;
    private final CoderRegistry coderRegistry;

    public UlcObjectOutputStream(IDataOutputStream out, CoderRegistry coderRegistry) {
        this.out = out;
        this.coderRegistry = coderRegistry;
    }

    public void writeObject(Object object) throws IOException {
        if (object == null) {
            out.writeString("");
            return;
        }
        String className = object.getClass().getName();
        // The lookup uses the runtime class, so a subclass of a registered class has no coder
        // unless it is registered itself.
        IStreamCoder coder = coderRegistry.getCoder(className);
        // The check comes before any bytes are written, so a missing coder leaves the stream
        // unchanged.
        if (coder == null) {
            throw new IOException("No coder for " + className);
        }
        out.writeString(className);
        // Passing this lets the coder write nested objects.
        coder.writeObject(this, object);
    }

    public void writeInt(int value) throws IOException {
        out.writeInt(value);
    }

    public void writeString(String value) throws IOException {
        out.writeString(value);
    }

    /**
     * Flushes and closes the underlying stream.
     */
    public void close() throws IOException {
        out.close();
    }
}

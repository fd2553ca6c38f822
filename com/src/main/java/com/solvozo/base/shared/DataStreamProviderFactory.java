/*
 * Chooses the layer that turns ints and strings into bytes: an instance of a named class, or a
 * default built on DataOutputStream and DataInputStream. Reader and writer must use the same
 * provider, since each reads back only the layout the other wrote.
 */
package com.solvozo.base.shared;

import com.solvozo.base.shared.internal.ServiceLoader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DataStreamProviderFactory {

    private DataStreamProviderFactory() {}

    /**
     * @return an instance of the named class, or, for null, a provider on java.io's data streams
     */
    public static IDataStreamProvider createDataStreamProvider(String className) {
        if (className != null) {
            return (IDataStreamProvider) ServiceLoader.newInstance(className);
        }
        return new IDataStreamProvider() {
            public IDataOutputStream getDataOutputStream(OutputStream out) {
                final DataOutputStream data = new DataOutputStream(out);
                return new IDataOutputStream() {
                    public void writeInt(int value) throws IOException {
                        // Four bytes, high byte first.
                        data.writeInt(value);
                    }

                    public void writeString(String value) throws IOException {
                        // Written as modified UTF-8 after a two-byte length, so a string whose
                        // encoding exceeds 65535 bytes fails with UTFDataFormatException.
                        data.writeUTF(value);
                    }

                    public void close() throws IOException {
                        // Closing also closes the stream passed in.
                        data.close();
                    }
                };
            }

            public IDataInputStream getDataInputStream(InputStream in) {
                final DataInputStream data = new DataInputStream(in);
                return new IDataInputStream() {
                    public int readInt() throws IOException {
                        return data.readInt();
                    }

                    public String readString() throws IOException {
                        // Reads exactly the length-prefixed form that writeString produced.
                        return data.readUTF();
                    }

                    public void close() throws IOException {
                        data.close();
                    }
                };
            }
        };
    }
}

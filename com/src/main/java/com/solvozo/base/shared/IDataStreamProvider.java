/*
 * Makes the int and string layer on top of a byte stream, one for each direction.
 */
package com.solvozo.base.shared;

import java.io.InputStream;
import java.io.OutputStream;

public interface IDataStreamProvider {
    IDataOutputStream getDataOutputStream(OutputStream out);

    IDataInputStream getDataInputStream(InputStream in);
}

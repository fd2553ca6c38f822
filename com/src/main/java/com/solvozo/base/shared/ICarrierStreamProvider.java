/*
 * The server passes the request's input and the response's output through these before any data is
 * read or written.
 */
package com.solvozo.base.shared;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the streams that carry the data, e.g. to compress them.
 */
public interface ICarrierStreamProvider {
    OutputStream getCarrierOutputStream(OutputStream out);

    InputStream getCarrierInputStream(InputStream in);
}

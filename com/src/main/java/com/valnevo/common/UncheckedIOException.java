/*
 * Runtime exception that carries a message, an IOException cause, or both, one constructor for
 * each case, so I/O failures can propagate without checked declarations.
 */
package com.valnevo.common;

import java.io.IOException;

/**
 * A RuntimeException that wraps IOExceptions.
 */
public class UncheckedIOException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UncheckedIOException(String message) {
        super(message);
    }

    public UncheckedIOException(IOException cause) {
        super(cause);
    }

    public UncheckedIOException(String message, IOException cause) {
        super(message, cause);
    }
}

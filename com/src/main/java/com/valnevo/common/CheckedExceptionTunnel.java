/*
 * Lets checked exceptions cross code that may only throw unchecked ones. Callers unwrap the
 * original through getCause, since super(cause) keeps it.
 */
package com.valnevo.common;

/**
 * A RuntimeException that carries a checked exception through code that may not throw it.
 */
public class CheckedExceptionTunnel extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CheckedExceptionTunnel(Exception cause) {
        super(cause);
    }

    /**
     * @return the exception itself when it is unchecked, else a tunnel around it
     */
    public static RuntimeException wrapIfNecessary(Exception e) {
        // Unchecked exceptions pass through as they are, so a tunnel never wraps a
        // RuntimeException.
        return e instanceof RuntimeException ? (RuntimeException) e : new CheckedExceptionTunnel(e);
    }
}

/*
 * Checked failure of the local container, carrying a message and its cause.
 */
package com.solvozo.container.local.server;

public class LocalContainerException extends Exception {

    private static final long serialVersionUID = 1L;

    public LocalContainerException(String message, Throwable cause) {
        super(message, cause);
    }
}

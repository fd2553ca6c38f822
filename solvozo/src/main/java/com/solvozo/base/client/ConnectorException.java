/*
 * Checked failure of a connector, carrying a message and the underlying cause.
 */
package com.solvozo.base.client;

public class ConnectorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Transport lifecycle: start before sending, then any number of request batches, then stop.
 * UISession calls it in that order.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

/**
 * Carries the client's requests to the server and its answers back.
 */
public interface IConnector {
    void start() throws ConnectorException;

    Request[] sendRequests(Request[] requests) throws ConnectorException;

    void stop();
}

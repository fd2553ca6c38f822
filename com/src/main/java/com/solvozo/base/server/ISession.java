/*
 * A session's lifecycle and its request batches, called by the container.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.internal.Request;

public interface ISession {
    void activate();

    void passivate();

    Request[] processRequests(Request[] requests);

    void kill();
}

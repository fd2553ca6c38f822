/*
 * Keeps sessions under ids; SendRequestsCommand treats a null from get as an unknown id.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;

public interface ISessionStore {
    String[] getSessionIds();

    void register(String sessionId, ISession session);

    void unregister(ISession session);

    ISession get(String sessionId);
}

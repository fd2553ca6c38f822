/*
 * Notified when a client session starts, and when it ends together with the reason.
 */
package com.solvozo.base.client;

public interface ISessionStateListener {
    void sessionStarted(UISession session);

    /**
     * @param reason why the session ended, null when it ended normally
     */
    void sessionEnded(UISession session, String reason);
}

/*
 * Default session listener: both events are logged at info level. An end with a reason also writes
 * that reason to standard error, so a normal end prints nothing there.
 */
package com.solvozo.base.client.launcher;

import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;
import com.solvozo.base.shared.logging.Logger;

/**
 * Logs the start and end of sessions, and prints the reason why a session ended to stderr.
 */
public class DefaultSessionStateListener implements ISessionStateListener {

    /**
     * One logger shared by all instances.
     */
    private static final Logger LOG = Logger.getLogger(DefaultSessionStateListener.class);

    public void sessionStarted(UISession session) {
        LOG.info("Session started");
    }

    public void sessionEnded(UISession session, String reason) {
        LOG.info("Session ended");
        if (reason != null) {
            System.err.println(reason);
        }
    }
}

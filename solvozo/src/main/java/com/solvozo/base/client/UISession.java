/*
 * Drives one client session over a connector. start opens the connector, tells the listeners,
 * sends an empty batch and scans the answers for a report addressed to the session, which ends it.
 * A count of running sessions is shared by all instances and guarded by the class lock, so the JVM
 * can exit when the last session ends.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;
import com.valnevo.common.ThrowableUtilities;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client side of a session. Its one client-side object is the session itself: a request to it carries the
 * server's report and ends the session with its text as the reason.
 */
public class UISession {

    private static final int SESSION_ID = 1;
    private static boolean exitOnLastSessionStop;
    /**
     * Shared by every UISession and changed only while holding the UISession.class lock.
     */
    private static int runningSessions;

    private final IConnector connector;
    private final Properties userParameters;
    /**
     * Copy-on-write lets a listener be added while others are being notified, without a
     * ConcurrentModificationException.
     */
    private final List<ISessionStateListener> listeners = new CopyOnWriteArrayList<ISessionStateListener>();

    public UISession(IConnector connector, Properties userParameters) {
        this.connector = connector;
        this.userParameters = userParameters;
    }

    /**
     * @param exit whether the JVM exits when the last running session ends: 0 without a reason, else 1
     */
    public static void setExitOnLastSessionStop(boolean exit) {
        exitOnLastSessionStop = exit;
    }

    public void addSessionStateListener(ISessionStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts the connector, makes the first round trip and applies what comes back.
     */
    public void start() {
        synchronized (UISession.class) {
            // Counted before the connector starts, so the decrement in end balances it even when
            // start fails.
            runningSessions++;
        }
        try {
            connector.start();
            for (ISessionStateListener listener : listeners) {
                listener.sessionStarted(this);
            }
            apply(connector.sendRequests(new Request[0]));
        } catch (ConnectorException e) {
            // A failed start skips sessionStarted but still ends the session, so listeners get
            // sessionEnded with the error text.
            end(ThrowableUtilities.getMessage(e));
        }
    }

    private void apply(Request[] requests) {
        for (Request request : requests) {
            // The first answer carrying the session id ends the session, and later answers are not
            // examined.
            if (request.getId() == SESSION_ID) {
                end(request.getArgs().getText());
                return;
            }
        }
    }

    private void end(String reason) {
        connector.stop();
        boolean last;
        synchronized (UISession.class) {
            // Example: with two sessions running, the first end leaves 1 and no exit, and the
            // second leaves 0 and may exit.
            last = --runningSessions == 0;
        }
        for (ISessionStateListener listener : listeners) {
            listener.sessionEnded(this, reason);
        }
        if (exitOnLastSessionStop && last) {
            System.exit(reason == null ? 0 : 1);
        }
    }
}

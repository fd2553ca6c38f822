/*
 * Starts a LocalContainerAdapter subclass and checks, through a shared events list, what happens
 * and in what order: the server initialization event, the client initialization event, the session
 * start and the session end. Application supplies the class whose name the server configuration
 * must report. The listener classes and the session state listener each append to events as the
 * adapter runs. The session is expected to end with a reason that names RuntimeFlags, while the
 * adapter still holds a server session afterwards.
 */
package com.solvozo.container.local.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.client.ClientApplicationEvent;
import com.solvozo.base.client.IClientApplicationListener;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;
import com.solvozo.base.server.IServerApplicationListener;
import com.solvozo.base.server.ServerApplicationEvent;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.license.base.runtimecheck.RuntimeFlags;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LocalContainerAdapterTest {

    /**
     * Static so that listener instances the test never creates itself can reach it; nothing clears
     * it, so each start adds to whatever earlier starts left.
     */
    static final List<Object> events = new ArrayList<Object>();

    public static class Application {
        public Anything greet(Anything name) {
            return new Anything("Hello, " + name.getText());
        }
    }

    public static class ServerListener implements IServerApplicationListener {
        public void applicationInitialized(ServerApplicationEvent event) {
            events.add(event);
        }
    }

    public static class ClientListener implements IClientApplicationListener {
        public void applicationInitialized(ClientApplicationEvent event) {
            events.add(event);
        }
    }

    /**
     * Fixes the application class and swaps in a session state listener that records "started" and
     * then the end reason as plain strings.
     */
    static class Adapter extends LocalContainerAdapter {
        @Override
        protected Class getApplicationClass() {
            return Application.class;
        }

        @Override
        protected ISessionStateListener createSessionStateListener() {
            return new ISessionStateListener() {
                public void sessionStarted(UISession session) {
                    events.add("started");
                }

                public void sessionEnded(UISession session, String reason) {
                    events.add(reason);
                }
            };
        }
    }

    @Test
    public void theSessionEndsWithTheRefusalOfTheRuntimeCheck() {
        Adapter adapter = new Adapter();
        // Set before start, because the session both starts and ends inside start, as the events
        // checked below show.
        UISession.setExitOnLastSessionStop(false);
        adapter.start();

        // Four events, in this order: server init, client init, "started", then the end reason.
        assertEquals(4, events.size());
        ServerApplicationEvent serverEvent = (ServerApplicationEvent) events.get(0);
        assertSame(adapter, serverEvent.getSource());
        assertEquals(Application.class.getName(), serverEvent.getServerConfiguration().getApplicationClassName());
        assertNotNull(((ClientApplicationEvent) events.get(1)).getCoderRegistry());
        assertEquals("started", events.get(2));
        // The end reason begins with the RuntimeFlags class name, which ties the end of the
        // session to the runtime check.
        assertTrue(((String) events.get(3)).startsWith(RuntimeFlags.class.getName()));
        // The server session stays reachable from the adapter even though the session has ended.
        assertNotNull(adapter.getServerSession());
    }
}

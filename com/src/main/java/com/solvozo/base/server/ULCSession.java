/*
 * Runs an application's public methods by reflection for batches of requests, with one application
 * object per session. Requests are refused while the session is passivated or killed; activate
 * clears passivation, but nothing clears killed. Each request's name chooses a public method
 * taking one Anything, and the non-null results come back as responses in request order. State
 * changes and request processing share the session's lock, so a batch never overlaps a state
 * change.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.ServiceLoader;
import com.valnevo.common.ThrowableUtilities;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server side of a session: each request calls the application's public method of the request's name.
 */
public class ULCSession implements ISession, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One registry for all sessions, holding a separate current session for each thread.
     */
    private static final ICurrentSessionRegistry currentSessionRegistry = new ICurrentSessionRegistry() {
        private final ThreadLocal<ULCSession> current = new ThreadLocal<ULCSession>();

        public ULCSession getCurrentSession() {
            return current.get();
        }

        public void setCurrentSession(ULCSession session) {
            current.set(session);
        }
    };

    private final Object application;
    private final IContainerServices containerServices;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private boolean passive;
    private boolean killed;

    /**
     * @throws IllegalArgumentException naming the application class when it can't be made
     */
    public ULCSession(String applicationClassName, IContainerServices containerServices) {
        // The application is made here with its public no-argument constructor, so each session
        // has its own instance.
        this.application = ServiceLoader.newInstance(applicationClassName);
        this.containerServices = containerServices;
    }

    public static ICurrentSessionRegistry getCurrentSessionRegistry() {
        return currentSessionRegistry;
    }

    public synchronized void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public synchronized void activate() {
        passive = false;
    }

    public synchronized void passivate() {
        passive = true;
    }

    public synchronized void kill() {
        killed = true;
    }

    /**
     * @return a request with the same id and name for each non-null result
     */
    public synchronized Request[] processRequests(Request[] requests) {
        if (killed || passive) {
            // A killed session reports as killed even when it is also passivated.
            throw new IllegalStateException(killed ? "The session is killed" : "The session is passivated");
        }
        List<Request> responses = new ArrayList<Request>();
        // For requests with ids 1, 2 and 3 where only 2 returns null, the responses carry ids 1
        // and 3, in that order.
        for (Request request : requests) {
            Anything result = invoke(request);
            if (result != null) {
                responses.add(new Request(request.getId(), request.getName(), result));
            }
        }
        return responses.toArray(new Request[0]);
    }

    private Anything invoke(Request request) {
        try {
            return (Anything) application.getClass().getMethod(request.getName(), Anything.class)
                    .invoke(application, request.getArgs());
        } catch (InvocationTargetException e) {
            // Unless that handler throws, a failing application method yields no response for its
            // request.
            ThrowableUtilities.handleInvocationTargetException(request.toString(), e);
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No public method of the application for " + request, e);
        }
    }
}

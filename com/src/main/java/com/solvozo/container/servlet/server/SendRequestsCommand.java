/*
 * Passes a batch of requests to a stored session and returns the responses pending for that
 * session. Responses go into a per-session list shared by all instances and threads, and writing
 * drains that list.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;

/**
 * Runs requests through a session; its responses wait in the session's response container until written.
 */
public class SendRequestsCommand extends ContainerCommand {

    private static final Map<String, List<Request>> responseContainers = new ConcurrentHashMap<String, List<Request>>();

    public SendRequestsCommand(ICommandInfo commandInfo) {
        super(commandInfo);
    }

    public static void removeResponseContainerForSession(String sessionId) {
        responseContainers.remove(sessionId);
    }

    @Override
    protected void handleRequestContent(IObjectInputStream in) throws ServletException, IOException {
        // The session id comes first in the stream, before the requests.
        setSessionId((String) in.readObject());
        Request[] requests = Request.readRequests(in);
        ISession session = getUlcSession(getSessionId());
        if (session == null) {
            throw new ServletException("No session with the id " + getSessionId());
        }
        Request[] responses = session.processRequests(requests);
        // computeIfAbsent makes one list per session even when requests race, and the list's own
        // lock guards its contents.
        List<Request> container = responseContainers.computeIfAbsent(getSessionId(), id -> new ArrayList<Request>());
        synchronized (container) {
            container.addAll(Arrays.asList(responses));
        }
    }

    @Override
    protected void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException {
        List<Request> container = responseContainers.get(getSessionId());
        synchronized (container) {
            // Writing and clearing under the same lock means responses added meanwhile are neither
            // lost nor sent twice. When two batches for one session finish before either writes,
            // the first write sends both batches' responses and the second sends none.
            Request.writeRequests(container.toArray(new Request[0]), out);
            container.clear();
        }
    }
}

/*
 * Runs the servlet adapter in an embedded Jetty server on a free loopback port and drives one
 * conversation through its commands over HTTP. Each post writes command strings and optional
 * requests in the coded stream format, and keeps the session cookie so later posts reach the same
 * HTTP session. The test checks that session ids are the HTTP session id plus a per-session
 * counter, and that requests see the servlet request, config and context. It also checks that
 * unknown sessions and methods give status 500, that keep-alive and authentication answer with an
 * empty body, and that a removed session is no longer served.
 */
package com.solvozo.container.servlet.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.container.servlet.application.ServletContainerContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

public class ServletContainerAdapterTest {

    public static class Application {
        /**
         * Lists the application session ids kept in the caller's HTTP session, sorted so the
         * resulting text is stable.
         */
        public Anything sessionIds(Anything ignored) {
            String[] ids = new HttpSessionStore(ServletContainerContext.getHttpSession()).getSessionIds();
            Arrays.sort(ids);
            return new Anything(Arrays.toString(ids));
        }

        public Anything context(Anything ignored) {
            // Answers "URI servletName contextPath responsePresent" to show what the serving
            // thread sees during a request.
            return new Anything(ServletContainerContext.getRequest().getRequestURI() + " "
                    + ServletContainerContext.getServletConfig().getServletName() + " "
                    + ServletContainerContext.getServletContext().getContextPath() + " "
                    + (ServletContainerContext.getResponse() != null));
        }
    }

    private final IDataStreamProvider data = DataStreamProviderFactory.createDataStreamProvider(null);
    private final CoderRegistry registry = ServerCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry();
    private URL url;
    private String cookie;

    private HttpURLConnection post(Request[] requests, String... objects) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        // Sending the cookie back keeps every post on the HTTP session that the first post
        // created.
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        UlcObjectOutputStream out = new UlcObjectOutputStream(data.getDataOutputStream(connection.getOutputStream()), registry);
        // Command objects are written before the requests, which is the order the adapter reads
        // them in for this conversation to work.
        for (String object : objects) {
            out.writeObject(object);
        }
        if (requests != null) {
            Request.writeRequests(requests, out);
        }
        // Closing ends the body; the header read that follows then sends the post and waits for
        // the answer.
        out.close();
        if (connection.getHeaderField("Set-Cookie") != null) {
            // Only the name=value part before the first semicolon is kept, which drops attributes
            // such as Path.
            cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
        }
        return connection;
    }

    private UlcObjectInputStream answer(HttpURLConnection connection) throws IOException {
        // The status is checked first because HttpURLConnection's getInputStream throws for error
        // statuses.
        assertEquals(200, connection.getResponseCode());
        return new UlcObjectInputStream(data.getDataInputStream(connection.getInputStream()), registry);
    }

    private String call(String sessionId, String method) throws IOException {
        // Sends one request with id 9 under SendRequests for the given session, and expects the
        // first answer to carry the same id.
        Request[] responses = Request.readRequests(answer(post(new Request[] { new Request(9, method, new Anything("")) }, "SendRequests", sessionId)));
        assertEquals(9, responses[0].getId());
        return responses[0].getArgs().getText();
    }

    @Test
    public void theCommandsOfOneConversation() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the connector.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/ctx");
        // The servlet name "application" and the context path "/ctx" reappear in the context
        // answer.
        ServletHolder holder = new ServletHolder("application", ServletContainerAdapter.class);
        holder.setInitParameter("applicationClassName", Application.class.getName());
        context.addServlet(holder, "/app");
        server.setHandler(context);
        server.start();
        try {
            url = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ctx/app");

            String first = (String) answer(post(null, "CreateSession")).readObject();
            String second = (String) answer(post(null, "CreateSession")).readObject();
            // Drops the counter digit, so "XYZ1" gives "XYZ". This holds only while the counter
            // has one digit.
            String httpSessionId = first.substring(0, first.length() - 1);
            assertEquals(httpSessionId + "1", first);
            assertEquals(httpSessionId + "2", second);
            // The created ids embed the HTTP session id that the cookie names.
            assertTrue(cookie.contains(httpSessionId));

            assertEquals(Arrays.toString(new String[] { first, second }), call(first, "sessionIds"));
            assertEquals("/ctx/app application /ctx true", call(second, "context"));
            // The request was bound on a server thread, so the test thread sees none.
            assertNull(ServletContainerContext.getRequest());
            // With this flag set, asking for the servlet context outside a request yields null.
            ServletContainerContext.nullCheckDisabled = 1;
            assertNull(ServletContainerContext.getServletContext());
            // An unknown session id fails the whole post with status 500.
            assertEquals(500, post(new Request[0], "SendRequests", "unknown").getResponseCode());
            assertEquals(500, post(new Request[] { new Request(9, "missing", null) }, "SendRequests", first).getResponseCode());

            // Both commands answer with an empty body.
            assertEquals(-1, post(null, "KeepAlive").getInputStream().read());
            assertEquals(-1, post(null, "Authentication").getInputStream().read());

            answer(post(null, "RemoveSession", first));
            // After removal the id fails like any unknown one, while the other session stays
            // listed.
            assertEquals(500, post(new Request[0], "SendRequests", first).getResponseCode());
            assertEquals(Arrays.toString(new String[] { second }), call(second, "sessionIds"));
        } finally {
            // Stopped in finally so the port and threads are released even when an assertion
            // fails.
            server.stop();
        }
    }
}

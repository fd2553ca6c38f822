/*
 * Keeps the servlet request, response and config in thread locals, so code deep inside one request
 * can reach them without passing them along. setCurrent binds all three together, and the getters
 * read them back on the same thread only. Any other thread sees its own values, or null. On top of
 * the bound request, the session helpers hand out per-session counters and list session attributes
 * by name prefix.
 */
package com.solvozo.container.servlet.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The request, response and servlet config that the current thread serves.
 */
public final class ServletContainerAdapterHelper {

    /**
     * Each thread holds its own value, and that value stays bound until setCurrent runs again on
     * the same thread.
     */
    private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
    private static final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();
    private static final ThreadLocal<ServletConfig> config = new ThreadLocal<ServletConfig>();

    private ServletContainerAdapterHelper() {}

    /**
     * Package-private, so only this package binds values. All three are replaced at once, so
     * passing nulls clears them together.
     */
    static void setCurrent(HttpServletRequest currentRequest, HttpServletResponse currentResponse,
            ServletConfig currentConfig) {
        request.set(currentRequest);
        response.set(currentResponse);
        config.set(currentConfig);
    }

    public static HttpServletRequest currentHttpServletRequest() {
        return request.get();
    }

    public static HttpServletResponse currentHttpServletResponse() {
        return response.get();
    }

    public static ServletConfig currentServletConfig() {
        return config.get();
    }

    /**
     * @return the current request's HTTP session, made when needed; null outside a request
     */
    public static HttpSession currentHttpSession() {
        HttpServletRequest current = request.get();
        // getSession(true) creates a session when the request has none, so inside a request this
        // never returns null.
        return current == null ? null : current.getSession(true);
    }

    /**
     * @return the next number of the counter kept in the current HTTP session under the key, starting at 1
     */
    public static int nextSequenceId(String key) {
        HttpSession session = currentHttpSession();
        // Locking the session object stops two concurrent requests of one session from reading the
        // same last value and handing out the same number.
        synchronized (session) {
            Integer last = (Integer) session.getAttribute(key);
            // An absent key gives 1. A stored 4 gives 5, which is written back before it is
            // returned.
            int next = last == null ? 1 : last + 1;
            session.setAttribute(key, next);
            return next;
        }
    }

    /**
     * @return the attribute names after the prefix whose values are of the type
     */
    public static String[] getIds(HttpSession session, String prefix, Class<?> type) {
        List<String> ids = new ArrayList<String>();
        // Collections.list copies the names first, so the loop runs over a snapshot rather than
        // the live enumeration.
        for (String name : Collections.list(session.getAttributeNames())) {
            if (name.startsWith(prefix) && type.isInstance(session.getAttribute(name))) {
                // Only the part after the prefix is kept: with prefix "s-", a matching attribute
                // "s-2" yields "2". An empty prefix matches every name, and no match gives an
                // empty array.
                ids.add(name.substring(prefix.length()));
            }
        }
        return ids.toArray(new String[0]);
    }
}

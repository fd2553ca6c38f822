/*
 * Keeps application sessions as attributes of one servlet HttpSession, each stored under keyPrefix
 * plus its session id, so one HTTP session can hold several of them. register and unregister lock
 * the HttpSession while changing its attributes. They also update a static count shared by every
 * store in the JVM. get and getSessionIds read the attributes without taking that lock.
 */
package com.solvozo.container.servlet.server;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Uses the servlet http session's session store to manage the session
 * lifecycle.
 */
public class HttpSessionStore implements ISessionStore, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assertion and log messages, used by position.
	 */
	private static final String[] strings = new String[] { decode(chars("")), decode(chars("")), decode(chars("")),
			decode(chars("")), decode(chars("")), decode(chars("")) };
	/**
	 * Prefix of every attribute name this store writes; unregister skips attributes without it.
	 */
	private static final String keyPrefix = HttpSessionStore.class.getName() + decode(chars(""));
	private static final Logger LOG = Logger.getLogger(HttpSessionStore.class);
	/**
	 * Changed only inside synchronized(HttpSessionStore.class), the same monitor the static
	 * synchronized getSessionCount uses.
	 */
	private static int registeredCount = 0;

	private final HttpSession session;

	/**
	 * Create a new session store instance that is based on a servlet http
	 * session.
	 * 
	 * @param session
	 *            the session where this store belongs to
	 */
	public HttpSessionStore(HttpSession session) {
		AssertUtilities.assertNotNull(session, strings[0]);
		this.session = session;
	}

	private HttpSession currentSession() {
		return session;
	}

	@Override
	public String[] getSessionIds() {
		// The listing is done by ServletContainerAdapterHelper from this session's attributes,
		// keyPrefix and the ISession type.
		return ServletContainerAdapterHelper.getIds(currentSession(), keyPrefix, ISession.class);
	}

	@Override
	public void register(final String sessionId, ISession session) {
		AssertUtilities.assertNotNull(sessionId, strings[2]);
		AssertUtilities.assertNotNull(session, strings[4]);

		LOG.log(Level.INFO, strings[1], new Object[] { sessionId, session });

		final HttpSession httpSession = currentSession();
		// Holding the HTTP session's monitor keeps concurrent register and unregister calls on it
		// from interleaving attribute changes and count updates.
		synchronized (httpSession) {
			final String attrName = keyPrefix + sessionId;
			// Registering an id that is already present replaces the stored session and still
			// increases registeredCount.
			httpSession.setAttribute(attrName, session);
			synchronized (HttpSessionStore.class) {
				++registeredCount;
			}
		}
		LOG.log(Level.INFO, strings[3]);
	}

	@Override
	public void unregister(ISession session) {
		AssertUtilities.assertNotNull(session, strings[4]);

		LOG.log(Level.INFO, strings[1], session);

		final HttpSession httpSession = currentSession();
		synchronized (httpSession) {
			// Iterates a list copied from the attribute Enumeration, so removing an attribute
			// inside the loop does not disturb the iteration.
			for (Iterator<String> it = attributeNames(httpSession).iterator(); it.hasNext();) {
				final String attrName = it.next();
				// Matches by the stored value's equals, not by id; the first match is removed and
				// the search stops. For example, a session stored under keyPrefix + "A17" is
				// removed and logged with id "A17".
				if (attrName.startsWith(keyPrefix) && httpSession.getAttribute(attrName).equals(session)) {
					LOG.log(Level.FINE, strings[5], new Object[] { attrName.substring(keyPrefix.length()), session });
					httpSession.removeAttribute(attrName);
					break;
				}
			}
			synchronized (HttpSessionStore.class) {
				--registeredCount;
			}
		}
		LOG.log(Level.INFO, strings[3]);
	}

	@Override
	public ISession get(String sessionId) {
		AssertUtilities.assertNotNull(sessionId, strings[2]);

		// Exact attribute lookup; null when nothing is stored or the value is not an ISession.
		final Object object = currentSession().getAttribute(keyPrefix + sessionId);
		return (object instanceof ISession) ? (ISession) object : null;
	}

	/**
	 * @return a process-wide number of currently registered sessions
	 */
	public static synchronized int getSessionCount() {
		return registeredCount;
	}

	private static List<String> attributeNames(HttpSession httpSession) {
		return Collections.list(httpSession.getAttributeNames());
	}

	/**
	 * A one-character literal is first XORed with 0x19; longer literals pass through unchanged.
	 */
	private static char[] chars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x19;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a five-char key, cycling with i % 5, and returns the interned
	 * string.
	 */
	private static String decode(char[] chars) {
		char[] key = new char[] { 0x79, 0x75, 0x10, 0x23, 0x19 };
		char[] encoded = chars;
		for (int i = 0, l = encoded.length; i < l; i++) {
			encoded[i] = (char) (encoded[i] ^ key[i % key.length]);
		}
		return new String(encoded).intern();
	}
}

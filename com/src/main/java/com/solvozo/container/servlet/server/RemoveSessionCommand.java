/*
 * Removes an application session named by the client. The id is read from the request, the session
 * is looked up, and it is unregistered when a session store exists. Then the response container
 * SendRequestsCommand keeps for that id is dropped. The response carries no content.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.logging.Level;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Remove session.
 */
public class RemoveSessionCommand extends ContainerCommand {
	private static final String[] strings = new String[] { decode("".toCharArray()), decode("".toCharArray()),
			decode("".toCharArray()) };

	public RemoveSessionCommand(ICommandInfo commandInfo) {
		super(commandInfo);
	}

	@Override
	protected void handleRequestContent(IObjectInputStream in) throws ServletException, IOException {
		fLog.log(Level.FINE, strings[0]);

		// The first object in the request must be the session id as a String; any other type fails
		// the cast.
		final String sessionId = (String) in.readObject();
		// The message is formatted only when fine logging is enabled.
		if (fLog.isFineEnabled()) {
			fLog.fine(String.format(strings[1], sessionId));
		}
		setSessionId(sessionId);
		final ISession session = getUlcSession(getSessionId());

		ISessionStore sessionStore = getSessionStore();
		// Without a store, unregistering is skipped but the response container is still removed
		// below.
		if (sessionStore != null) {
			sessionStore.unregister(session);
		}
		// Uses the id exactly as read from the request.
		SendRequestsCommand.removeResponseContainerForSession(sessionId);
		fLog.log(Level.FINE, strings[2]);
	}

	@Override
	protected void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException {
		fLog.log(Level.FINE, strings[0]);
		fLog.log(Level.FINE, strings[2]);
	}

	/**
	 * XORs each char in place with a five-char key, cycling with i % 5, and interns the result.
	 */
	private static String decode(char[] chars) {
		char[] key = new char[] { 0x1, 0x1a, 0x7c, 0x10, 0x21 };
		char[] encoded = chars;
		for (int i = 0, l = encoded.length; i < l; i++) {
			encoded[i] = (char) (encoded[i] ^ key[i % key.length]);
		}
		return new String(encoded).intern();
	}
}

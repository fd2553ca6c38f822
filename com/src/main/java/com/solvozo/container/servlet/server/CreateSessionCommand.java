/*
 * Handles a container request that creates a new application session and returns its id.
 * handleRequestContent takes the next sequence number and builds the id from the current HTTP
 * session id plus that number. It then creates the session and registers it in the session store,
 * wrapped in an ActivationSession. writeResponseContent sends back the id stored by setSessionId,
 * so the request step must run first on the same command.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ISession;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.logging.Level;

import java.io.IOException;

import javax.servlet.ServletException;

public class CreateSessionCommand extends ContainerCommand {
	/**
	 * Log and format messages, used by position; each is built once at class load through chars
	 * and decode.
	 */
	private static final String[] strings = new String[] { decode(chars("")), decode(chars("")), decode(chars("")),
			decode(chars("")), decode(chars("")) };
	/**
	 * Counter key passed to ServletContainerAdapterHelper, prefixed with this class name.
	 */
	private static final String sequenceKey = CreateSessionCommand.class.getName() + decode(chars(""));

	public CreateSessionCommand(ICommandInfo commandInfo) {
		super(commandInfo);
	}

	@Override
	protected void handleRequestContent(IObjectInputStream in) throws ServletException, IOException {
		fLog.log(Level.FINE, strings[3]);
		// The number is appended as decimal text: HTTP session id "A1" with number 7 gives session
		// id "A17".
		int sequenceNumber = ServletContainerAdapterHelper.nextSequenceId(sequenceKey);
		setSessionId(createSessionId(sequenceNumber + ""));

		final ISession session = createSession(getCommandInfo().getApplicationClassName(), getCommandInfo().getContainerServices());
		// Only a ULCSession receives the command's coder registry as an attribute; sessions of
		// other types are left as created.
		if (session instanceof ULCSession) {
			((ULCSession) session).setAttribute(strings[2], getCommandInfo().getCoderRegistry());
		}
		ISessionStore sessionStore = getSessionStore();
		// Fails after the session was created but before it is registered anywhere.
		if (sessionStore == null) {
			throw new ServletException(String.format(strings[1], getSessionId()));
		}
		sessionStore.register(getSessionId(), new ActivationSession(session));
		fLog.fine(String.format(strings[4], getSessionId()));
		fLog.log(Level.FINE, strings[0]);
	}

	/**
	 * Uses the given sequence id to create a session id for this servlet
	 * session.
	 * 
	 * @param sequenceId
	 *            the sequence id for the given session request as a string
	 * @return the id of the current http session followed by the sequence id
	 */
	protected String createSessionId(String sequenceId) {
		// No separator is inserted between the two parts.
		return ServletContainerAdapterHelper.currentHttpSession().getId() + sequenceId;
	}

	@Override
	protected void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException {
		fLog.log(Level.FINE, strings[3]);
		// Writes the id set in handleRequestContent, so that method must already have run.
		out.writeObject(getSessionId());
		fLog.log(Level.FINE, strings[0]);
	}

	protected ISession createSession(String applicationClassName, IContainerServices containerServices) {
		final ApplicationConfiguration applicationConfiguration = ApplicationConfiguration.getInstance();
		// Without an application configuration a ULCSession is built from the class name;
		// otherwise the configured provider creates the session and applicationClassName is not
		// used.
		if (applicationConfiguration == null) {
			return new ULCSession(applicationClassName, containerServices);
		} else {
			return applicationConfiguration.getSessionProvider(containerServices).createSession();
		}
	}

	/**
	 * A one-character literal is first XORed with 0x4d; longer literals pass through unchanged.
	 */
	private static char[] chars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a five-char key, cycling through it with i % 5, and returns the
	 * interned result; the array passed in is overwritten.
	 */
	private static String decode(char[] chars) {
		char[] key = new char[] { 0x5e, 0xd, 0x2d, 0x7a, 0x4d };
		char[] encoded = chars;
		for (int i = 0, l = encoded.length; i < l; i++) {
			encoded[i] = (char) (encoded[i] ^ key[i % key.length]);
		}
		return new String(encoded).intern();
	}

}

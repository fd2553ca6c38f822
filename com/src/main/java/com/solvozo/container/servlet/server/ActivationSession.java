/*
 * Adapts an ISession to the servlet container's session lifecycle: every ISession call is
 * forwarded unchanged to the wrapped delegatee. When the HTTP session holding this object as an
 * attribute is passivated or activated, the listener callbacks become passivate() and activate()
 * on that delegatee. Being Serializable lets it travel with the session.
 */
package com.solvozo.container.servlet.server;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.internal.Request;

import java.io.Serializable;

import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionEvent;

public class ActivationSession implements ISession, HttpSessionActivationListener, Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String assertionMessage;

	/**
	 * Builds the assertion message by XORing each character with one of five keys, picked by the
	 * character's position modulo 5, then interning the result.
	 */
	static
	{
		String encoded = "";
		int length = encoded.toCharArray().length;
		char[] chars = encoded.toCharArray();
		for (int i = 0; length > i; ++i)
		{
			int index = i;
			char original = chars[index];
			char decoded = original;
			switch (i % 5)
			{
				case 0:
					decoded ^= (char)85;
					break;
				case 1:
					decoded ^= (char)15;
					break;
				case 2:
					decoded ^= (char)105;
					break;
				case 3:
					decoded ^= (char)122;
					break;
				default:
					decoded ^= (char)55;
			}
			chars[index] = decoded;
		}
		assertionMessage = new String(chars).intern();
	}

    private final ISession delegatee;

    /**
     * The assertion message passed here is the one built in the static block above.
     */
    public ActivationSession(final ISession delegatee)
    {
    	AssertUtilities.assertNotNull(delegatee, assertionMessage);
        this.delegatee = delegatee;
    }

    public ISession getDelegatee()
    {
        return delegatee;
    }

    public void activate()
    {
        this.delegatee.activate();
    }

    public void passivate()
    {
        this.delegatee.passivate();
    }

    public Request[] processRequests(final Request[] requests)
    {
        return this.delegatee.processRequests(requests);
    }

    public void kill()
    {
        this.delegatee.kill();
    }

    /**
     * The container calls this after the session is restored; the event itself is ignored and only
     * the wrapped session is activated.
     */
    public void sessionDidActivate(HttpSessionEvent se)
    {
        activate();
    }

    public void sessionWillPassivate(HttpSessionEvent se)
    {
        passivate();
    }
}

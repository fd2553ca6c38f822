/*
 * Exercises the server session that dispatches each request to the application method of the same
 * name. It covers ActivationSession's passivated and killed states and a round trip through Java
 * serialization. The shared ECHO batch and assertAnswers are also used by
 * ApplicationConfigurationTest.
 */
package com.solvozo.base.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.container.servlet.server.ActivationSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

import org.junit.Test;

public class ULCSessionTest {

    public static class Application implements Serializable {
        /**
         * Counts echo calls, so each answer shows whether application state was kept.
         */
        private int calls;

        public Anything echo(Anything text) {
            // The increment comes first, so the first call on a new instance answers "hi 1".
            return new Anything(text.getText() + " " + ++calls);
        }

        public Anything nothing(Anything text) {
            return null;
        }
    }

    /**
     * Two requests but only one answer is expected: the request whose method returns null yields
     * no response.
     */
    static final Request[] ECHO = { new Request(5, "echo", new Anything("hi")), new Request(6, "nothing", new Anything("")) };

    static ULCSession newSession() {
        return new ULCSession(Application.class.getName(), new SimpleContainerServices(1, new Properties()));
    }

    static void assertAnswers(String expected, ISession session) {
        Request[] responses = session.processRequests(ECHO);
        // The answer keeps the id and name of the request it answers.
        assertEquals(1, responses.length);
        assertEquals(5, responses[0].getId());
        assertEquals("echo", responses[0].getName());
        assertEquals(expected, responses[0].getArgs().getText());
    }

    @Test
    public void aRequestCallsTheApplicationsMethodOfItsName() {
        assertAnswers("hi 1", newSession());
    }

    @Test
    public void unknownMethodsAndApplicationsFailNamingThem() {
        try {
            newSession().processRequests(new Request[] { new Request(1, "missing", new Anything("")) });
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("missing"));
        }
        try {
            // The class name is checked in the constructor, so the failure comes before any
            // request is made.
            new ULCSession("no.such.Application", null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("no.such.Application"));
        }
    }

    @Test
    public void aPassivatedSessionRefusesUntilActivatedAndAKilledOneForGood() {
        ActivationSession session = new ActivationSession(newSession());
        // Passivation makes the session refuse requests with IllegalStateException until
        // sessionDidActivate is called.
        session.sessionWillPassivate(null);
        assertRefuses(session);
        session.sessionDidActivate(null);
        assertAnswers("hi 1", session);
        // After kill, even activate does not bring the session back.
        session.kill();
        session.activate();
        assertRefuses(session);
    }

    private static void assertRefuses(ISession session) {
        try {
            session.processRequests(ECHO);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void aSessionSurvivesSerialization() throws Exception {
        ActivationSession session = new ActivationSession(newSession());
        assertAnswers("hi 1", session);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(session);
        }
        ISession copy = (ISession) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The copy keeps the application's call count, so the second echo answers "hi 2".
        assertAnswers("hi 2", copy);
    }

    @Test
    public void withoutAConfigurationResourceThereIsNoConfiguration() {
        // No configuration resource is visible here, so getInstance yields null rather than
        // throwing.
        assertNull(ApplicationConfiguration.getInstance());
    }
}

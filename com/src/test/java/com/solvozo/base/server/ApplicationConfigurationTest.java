/*
 * Checks three things: the application configuration is read from a properties resource found
 * through the thread's context class loader, its coder lists are parsed, and its session provider
 * makes working sessions.
 */
package com.solvozo.base.server;

import static org.junit.Assert.assertEquals;

import com.solvozo.base.shared.streamcoder.CoderConfiguration;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicationConfigurationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theConfigurationOnTheClassPathIsReadAndMakesSessions() throws Exception {
        File root = folder.getRoot();
        try (Writer writer = new FileWriter(new File(root, "ApplicationConfiguration.properties"))) {
            // The coder list is made of "class=coder" pairs split on commas. The leading space of
            // the second entry must be trimmed for the asserts on coders[1] to pass.
            writer.write("applicationClassName=" + ULCSessionTest.Application.class.getName() + "\n"
                    + "serverLogLevel=FINE\nserverCoders=a.A=a.ACoder, b.B=b.BCoder\n");
        }
        // The properties file exists only in the temporary folder, so the lookup can find it only
        // through this loader.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { root.toURI().toURL() },
                getClass().getClassLoader()));

        ApplicationConfiguration configuration = ApplicationConfiguration.getInstance();
        assertEquals("FINE", configuration.getServerLogLevel());
        CoderConfiguration[] coders = configuration.getServerCoderConfigurations();
        assertEquals(2, coders.length);
        assertEquals("b.B", coders[1].getClassName());
        assertEquals("b.BCoder", coders[1].getCoderClassName());
        // No client coders are configured, which yields an empty array rather than null.
        assertEquals(0, configuration.getClientCoderConfigurations().length);
        // A fresh application instance answers the first echo with call count 1.
        ULCSessionTest.assertAnswers("hi 1",
                configuration.getSessionProvider(new SimpleContainerServices(1, new Properties())).createSession());
    }
}

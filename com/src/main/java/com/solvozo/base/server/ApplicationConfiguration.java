/*
 * Reads the application's settings from a properties resource once, on the first call of
 * getInstance, and keeps them for the life of the class. Settings come back as raw strings, as
 * arrays of coder configurations parsed from comma-separated lists, or as a SessionProvider that
 * makes sessions of the configured application class.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.streamcoder.CoderConfiguration;
import com.valnevo.common.StringUtilities;
import com.valnevo.common.UncheckedIOException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The configuration of an application, read once from the class path resource ApplicationConfiguration.properties.
 */
public class ApplicationConfiguration {

    private static final String RESOURCE_NAME = "ApplicationConfiguration.properties";

    /**
     * The holder's static initializer runs read only when getInstance first touches it, and the
     * JVM initializes a class once across threads, so the resource is read at most once. An
     * IOException there surfaces as an ExceptionInInitializerError.
     */
    private static class Holder {
        static final ApplicationConfiguration INSTANCE = read();
    }

    private final Properties properties;

    private ApplicationConfiguration(Properties properties) {
        this.properties = properties;
    }

    /**
     * @return the configuration, or null when there is none
     */
    public static ApplicationConfiguration getInstance() {
        return Holder.INSTANCE;
    }

    private static ApplicationConfiguration read() {
        // The context class loader of the thread making the first call decides where the resource
        // is found.
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(RESOURCE_NAME)) {
            if (in == null) {
                // A missing resource is remembered as null, so every later getInstance also
                // returns null.
                return null;
            }
            Properties properties = new Properties();
            properties.load(in);
            return new ApplicationConfiguration(properties);
        } catch (IOException e) {
            throw new UncheckedIOException(RESOURCE_NAME, e);
        }
    }

    public String getApplicationClassName() {
        return properties.getProperty("applicationClassName");
    }

    public String getServerLogLevel() {
        return properties.getProperty("serverLogLevel");
    }

    public String getClientResourcesPattern() {
        return properties.getProperty("clientResourcesPattern");
    }

    public String getClientResourcesDirectory() {
        return properties.getProperty("clientResourcesDirectory");
    }

    public String getClientResourceHandlerClassName() {
        return properties.getProperty("clientResourceHandlerClassName");
    }

    public CoderConfiguration[] getServerCoderConfigurations() {
        return getCoderConfigurations("serverCoders");
    }

    public CoderConfiguration[] getClientCoderConfigurations() {
        return getCoderConfigurations("clientCoders");
    }

    // a comma-separated list of className=coderClassName
    private CoderConfiguration[] getCoderConfigurations(String key) {
        List<CoderConfiguration> configurations = new ArrayList<CoderConfiguration>();
        // An unset key splits into one empty entry, which the blank check skips, giving an empty
        // array. For "a.B = c.D, ,e.F=g.H" the result is two configurations: a.B with c.D, and e.F
        // with g.H.
        for (String entry : properties.getProperty(key, "").split(",")) {
            if (!StringUtilities.isBlank(entry)) {
                String[] names = entry.split("=");
                configurations.add(new CoderConfiguration(names[0].trim(), names[1].trim()));
            }
        }
        return configurations.toArray(new CoderConfiguration[0]);
    }

    public SessionProvider getSessionProvider(IContainerServices containerServices) {
        // The class name is taken now, and each session the provider makes gets its own new
        // application instance.
        return new SessionProvider(getApplicationClassName(), containerServices);
    }

    /**
     * Makes the sessions of the configured application.
     */
    public static class SessionProvider {
        private final String applicationClassName;
        private final IContainerServices containerServices;

        SessionProvider(String applicationClassName, IContainerServices containerServices) {
            this.applicationClassName = applicationClassName;
            this.containerServices = containerServices;
        }

        public ULCSession createSession() {
            return new ULCSession(applicationClassName, containerServices);
        }
    }
}

/*
 * Wraps a java.util.logging logger named after a class and passes each message on at the mapped
 * level.
 */
package com.solvozo.base.shared.logging;

/**
 * A logger on java.util.logging.
 */
public final class Logger {

    private final java.util.logging.Logger delegate;

    private Logger(java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(java.util.logging.Logger.getLogger(type.getName()));
    }

    public void log(Level level, String message) {
        // Passing the logger's name as the source class and null as the method stops
        // java.util.logging from inferring the caller.
        delegate.logp(level.julLevel, delegate.getName(), null, message);
    }

    public void log(Level level, String message, Object parameter) {
        // The parameters fill placeholders such as {0} when a formatter formats the record.
        delegate.logp(level.julLevel, delegate.getName(), null, message, parameter);
    }

    public void log(Level level, String message, Object[] parameters) {
        delegate.logp(level.julLevel, delegate.getName(), null, message, parameters);
    }

    public void fine(String message) {
        log(Level.FINE, message);
    }

    public void info(String message) {
        log(Level.INFO, message);
    }

    public boolean isFineEnabled() {
        return delegate.isLoggable(Level.FINE.julLevel);
    }
}

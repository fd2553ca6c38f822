/*
 * Only the two levels Logger uses, each carrying the java.util.logging level it maps to.
 */
package com.solvozo.base.shared.logging;

/**
 * The levels of {@link Logger}, on those of java.util.logging.
 */
public enum Level {
    FINE(java.util.logging.Level.FINE),
    INFO(java.util.logging.Level.INFO);

    final java.util.logging.Level julLevel;

    Level(java.util.logging.Level julLevel) {
        this.julLevel = julLevel;
    }
}

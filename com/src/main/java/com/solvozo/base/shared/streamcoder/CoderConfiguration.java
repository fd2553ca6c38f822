/*
 * Pairs a class name with the name of its coder class, and turns such pairs into registered coder
 * instances.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.internal.ServiceLoader;

/**
 * A class name and the class name of its coder.
 */
public class CoderConfiguration {

    private final String className;
    private final String coderClassName;

    public CoderConfiguration(String className, String coderClassName) {
        this.className = className;
        this.coderClassName = coderClassName;
    }

    public String getClassName() {
        return className;
    }

    public String getCoderClassName() {
        return coderClassName;
    }

    /**
     * Registers an instance of each configured coder.
     */
    public static void registerCoders(CoderRegistry registry, CoderConfiguration[] configurations) {
        for (CoderConfiguration configuration : configurations) {
            // Each pair gets a new coder instance, replacing any coder already registered for the
            // class. A failure to make one stops the loop and leaves the earlier pairs registered.
            registry.registerCoder(configuration.getClassName(),
                    (IStreamCoder) ServiceLoader.newInstance(configuration.getCoderClassName()));
        }
    }
}

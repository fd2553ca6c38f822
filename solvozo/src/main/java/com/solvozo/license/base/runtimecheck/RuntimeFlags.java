/*
 * Unchecked exception for a refused runtime check; active is a single mutable flag shared by the
 * whole JVM.
 */
package com.solvozo.license.base.runtimecheck;

/**
 * The refusal of a runtime check.
 */
public class RuntimeFlags extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public static boolean active;

    public RuntimeFlags(String message) {
        super(message);
    }
}

/*
 * Argument checks that fail at once with IllegalArgumentException carrying the caller's message,
 * instead of a later NullPointerException.
 */
package com.valnevo.common;

/**
 * Assertions on arguments.
 */
public final class AssertUtilities {

    private AssertUtilities() {}

    /**
     * @throws IllegalArgumentException with the message when the object is null
     */
    public static void assertNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}

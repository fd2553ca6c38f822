/*
 * Holds a single constant, VALUE, equal to 1; the class cannot be instantiated.
 */
package com.valnevo.common;

final class Constants {

    private Constants() {
    }
    
    static final long VALUE = 1L;
}

/*
 * Immutable holder of one text, the only argument and result type that request methods take. Its
 * text may be null, and toString then returns null.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;

/**
 * The argument or result of a request: a text.
 */
public class Anything implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String text;

    public Anything(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}

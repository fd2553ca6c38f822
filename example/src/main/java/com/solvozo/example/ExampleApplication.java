/*
 * A minimal serializable application: a request named greet with the text "World" is answered
 * "Hello, World".
 */
package com.solvozo.example;

import com.solvozo.base.shared.internal.Anything;

import java.io.Serializable;

/**
 * The example application: a request named greet reaches its public method greet.
 */
public class ExampleApplication implements Serializable {

    private static final long serialVersionUID = 1L;

    public Anything greet(Anything name) {
        return new Anything("Hello, " + name.getText());
    }
}

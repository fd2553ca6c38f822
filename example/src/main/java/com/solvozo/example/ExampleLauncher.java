/*
 * Starts the local container with ExampleApplication as the application class. main only builds
 * the launcher and calls start, which LocalContainerAdapter provides.
 */
package com.solvozo.example;

import com.solvozo.container.local.server.LocalContainerAdapter;

/**
 * Runs the example application's client and server in this JVM.
 */
public class ExampleLauncher extends LocalContainerAdapter {

    @Override
    protected Class getApplicationClass() {
        return ExampleApplication.class;
    }

    public static void main(String[] args) {
        new ExampleLauncher().start();
    }
}

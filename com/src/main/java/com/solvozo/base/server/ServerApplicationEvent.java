/*
 * Event passed to server application listeners, carrying the server configuration and the coder
 * registry so a listener can read settings or register more coders.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.CoderRegistry;

import java.util.EventObject;

public class ServerApplicationEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final IServerConfiguration serverConfiguration;
    /**
     * Stored as passed, not copied, so a listener works on the registry it was given.
     */
    private final CoderRegistry coderRegistry;

    public ServerApplicationEvent(Object source, IServerConfiguration serverConfiguration, CoderRegistry coderRegistry) {
        super(source);
        this.serverConfiguration = serverConfiguration;
        this.coderRegistry = coderRegistry;
    }

    public IServerConfiguration getServerConfiguration() {
        return serverConfiguration;
    }

    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }
}

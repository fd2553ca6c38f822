/*
 * Implementations get the server configuration and coder registry through the event.
 */
package com.solvozo.base.server;

/**
 * Told when a container has started; listed in META-INF/services.
 */
public interface IServerApplicationListener {
    void applicationInitialized(ServerApplicationEvent event);
}

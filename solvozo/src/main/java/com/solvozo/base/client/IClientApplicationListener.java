/*
 * Callback that receives the event describing a client that has just started.
 */
package com.solvozo.base.client;

/**
 * Told when a client has started; listed in META-INF/services.
 */
public interface IClientApplicationListener {
    void applicationInitialized(ClientApplicationEvent event);
}

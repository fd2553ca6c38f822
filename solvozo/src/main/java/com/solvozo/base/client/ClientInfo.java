/*
 * Mutable holder of the client environment type, set after construction through its setter.
 */
package com.solvozo.base.client;

/**
 * What the client knows of its environment.
 */
public class ClientInfo {

    private int clientEnvironmentType;

    public void setClientEnvironmentType(int clientEnvironmentType) {
        this.clientEnvironmentType = clientEnvironmentType;
    }
}

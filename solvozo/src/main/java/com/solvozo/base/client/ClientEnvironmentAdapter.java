/*
 * Static holder of the client environment's services. A single ClientInfo is shared by the whole
 * JVM. The browser and file service objects are replaced by their setters without any locking.
 */
package com.solvozo.base.client;

/**
 * The services of the environment that the client runs in.
 */
public final class ClientEnvironmentAdapter {

    private static final ClientInfo clientInfo = new ClientInfo();
    private static Object browserService;
    private static Object fileService;

    private ClientEnvironmentAdapter() {}

    public static void setBrowserService(Object service) {
        browserService = service;
    }

    public static void setFileService(Object service) {
        fileService = service;
    }

    public static ClientInfo getClientInfo() {
        return clientInfo;
    }
}

/*
 * Container services holding a container type number and a properties object, both stored as
 * passed in.
 */
package com.solvozo.base.server;

import java.util.Properties;

public class SimpleContainerServices implements IContainerServices {

    private static final long serialVersionUID = 1L;

    private final int containerType;
    private final Properties properties;

    public SimpleContainerServices(int containerType, Properties properties) {
        this.containerType = containerType;
        this.properties = properties;
    }
}

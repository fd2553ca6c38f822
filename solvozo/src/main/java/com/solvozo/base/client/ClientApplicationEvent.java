/*
 * Event handed to client application listeners once a client has started. It carries that client's
 * user parameters, client information and coder registry. The fields are final and hold the
 * references given to the constructor, and EventObject keeps the source.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.CoderRegistry;

import java.util.EventObject;
import java.util.Properties;

public class ClientApplicationEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Properties userParameters;
    private final ClientInfo clientInfo;
    private final CoderRegistry coderRegistry;

    public ClientApplicationEvent(Object source, Properties userParameters, ClientInfo clientInfo,
            CoderRegistry coderRegistry) {
        super(source);
        this.userParameters = userParameters;
        this.clientInfo = clientInfo;
        this.coderRegistry = coderRegistry;
    }

    public Properties getUserParameters() {
        return userParameters;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }
}

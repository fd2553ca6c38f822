/*
 * Read-only view of server settings: provider, application and client-resource class names, the
 * log level and the server coder configurations.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.streamcoder.CoderConfiguration;

public interface IServerConfiguration {
    String getServerCoderRegistryProviderClassName();

    String getDataStreamProviderClassName();

    String getCarrierStreamProviderClassName();

    String getApplicationClassName();

    CoderConfiguration[] getServerCoderConfigurations();

    String getServerLogLevel();

    String getClientResourcesPattern();

    String getClientResourcesDirectory();

    String getClientResourceHandlerClassName();
}

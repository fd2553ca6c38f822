/*
 * Reuses the server's coder registry factory unchanged; the private constructor keeps the class
 * from being instantiated.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;

/**
 * The client's coder registries: the same coders as the server's, from the same code.
 */
public class ClientCoderRegistryProviderFactory extends ServerCoderRegistryProviderFactory {

    private ClientCoderRegistryProviderFactory() {}
}

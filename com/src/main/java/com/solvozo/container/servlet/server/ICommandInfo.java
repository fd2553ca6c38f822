/*
 * Implemented by ServletContainerAdapter, which passes itself to every command it makes.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.shared.CoderRegistry;

/**
 * What the commands need of their container.
 */
public interface ICommandInfo {
    String getApplicationClassName();

    IContainerServices getContainerServices();

    CoderRegistry getCoderRegistry();
}

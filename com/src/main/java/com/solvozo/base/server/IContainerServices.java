package com.solvozo.base.server;

import java.io.Serializable;

/**
 * What a container offers its sessions.
 */
public interface IContainerServices extends Serializable {
}

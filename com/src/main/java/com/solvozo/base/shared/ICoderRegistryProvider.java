/*
 * Supplies the registry the server container starts from for its coders.
 */
package com.solvozo.base.shared;

public interface ICoderRegistryProvider {
    CoderRegistry getCoderRegistry();
}

/*
 * Supplies the version and product name that a runtime check is made for.
 */
package com.solvozo.license.base.runtimecheck;

/**
 * Names the licensed product that a runtime check is made for; listed in META-INF/services.
 */
public interface IRuntimeCheckHelper {
    String getVersion();

    String getProductName();
}

/*
 * Records a class's version text in the log at FINE, so it shows only when that level is enabled.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.logging.Logger;

public final class VersionInfo {

    private static final Logger LOG = Logger.getLogger(VersionInfo.class);

    private VersionInfo() {}

    /**
     * Logs the version text of the class.
     */
    public static void addVersionInfo(Class<?> type, String version) {
        LOG.fine(type.getName() + " " + version);
    }
}

/*
 * Gives the framework's top two-level package as a one-element set.
 */
package com.solvozo.base.server;

import java.util.HashSet;
import java.util.Set;

public final class PackageUtilities {

    private PackageUtilities() {}

    /**
     * @return a new set of the framework's package names that runtime check helpers must cover: its base package
     */
    public static Set<String> listPackageNames() {
        String name = PackageUtilities.class.getPackage().getName();
        Set<String> names = new HashSet<String>();
        // Keeps the text before the second dot, so "com.solvozo.base.server" becomes
        // "com.solvozo".
        names.add(name.substring(0, name.indexOf('.', name.indexOf('.') + 1)));
        return names;
    }
}

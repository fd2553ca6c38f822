/*
 * Holds a flag that set raises and isSet reads; the field is volatile so a raise on one thread is
 * seen by others, and nothing lowers it.
 */
package com.solvozo.license.base.runtimecheck.subnetcheck;

import java.io.Serializable;

/**
 * Whether a check has seen another instance.
 */
public class CheckState implements Serializable {

    private static final long serialVersionUID = 1L;

    private volatile boolean set;

    public void set() {
        set = true;
    }

    public boolean isSet() {
        return set;
    }
}

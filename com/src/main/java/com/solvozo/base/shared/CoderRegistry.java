/*
 * Maps exact class names to coders; lookups don't consider superclasses, so a subclass needs its
 * own entry. Registering a name again replaces its coder. Access is synchronized so one registry
 * can serve concurrent requests.
 */
package com.solvozo.base.shared;

import com.solvozo.base.shared.streamcoder.IStreamCoder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The coder for each class name.
 */
public class CoderRegistry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, IStreamCoder> coders = new HashMap<String, IStreamCoder>();

    public synchronized void registerCoder(String className, IStreamCoder coder) {
        coders.put(className, coder);
    }

    /**
     * @return the coder for the class name, null when there is none
     */
    public synchronized IStreamCoder getCoder(String className) {
        return coders.get(className);
    }
}

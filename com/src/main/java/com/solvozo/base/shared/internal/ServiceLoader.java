/*
 * Thin wrapper over java.util.ServiceLoader for listed implementations, plus a factory that
 * instantiates a class from its name.
 */
package com.solvozo.base.shared.internal;

import java.util.Iterator;

/**
 * Finds the implementations of a type listed in META-INF/services, and makes instances of named classes.
 */
public final class ServiceLoader {

    private final java.util.ServiceLoader<?> services;

    private ServiceLoader(java.util.ServiceLoader<?> services) {
        this.services = services;
    }

    public static ServiceLoader load(Class<?> type) {
        return new ServiceLoader(java.util.ServiceLoader.load(type));
    }

    public Iterator<?> iterator() {
        return services.iterator();
    }

    /**
     * @return an instance of the named class, made with its public constructor without arguments
     * @throws IllegalArgumentException naming the class when it can't be made
     */
    public static Object newInstance(String className) {
        try {
            // Classes are looked up through the current thread's context class loader and
            // initialized. An exception thrown by the constructor arrives wrapped as an
            // InvocationTargetException and so also becomes the IllegalArgumentException.
            return Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                    .getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an instance of " + className, e);
        }
    }
}

/*
 * Implemented in ULCSession with one thread-local value per thread.
 */
package com.solvozo.base.server;

/**
 * The session that the current thread works for.
 */
public interface ICurrentSessionRegistry {
    ULCSession getCurrentSession();

    void setCurrentSession(ULCSession session);
}

/*
 * A predicate over Line values: implementations return true to keep a line.
 */
package com.valnevo.common;

/**
 * Decides which lines are accepted.
 */
public interface ILineFilter {
    boolean acceptLine(Line line);
}

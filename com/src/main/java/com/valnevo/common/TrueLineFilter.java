package com.valnevo.common;

/**
 * A line filter that accepts every line.
 */
public class TrueLineFilter implements ILineFilter {
    public boolean acceptLine(Line line) {
        return true;
    }
}

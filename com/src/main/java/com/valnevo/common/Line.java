package com.valnevo.common;

/**
 * A line, as handed to an {@link ILineFilter}.
 */
public class Line {
}

/*
 * Coders write their content through this, so one object's content can include nested objects,
 * ints and strings.
 */
package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Writes objects through the coders of a {@link CoderRegistry}.
 */
public interface IObjectOutputStream {
    void writeObject(Object object) throws IOException;

    void writeInt(int value) throws IOException;

    void writeString(String value) throws IOException;
}

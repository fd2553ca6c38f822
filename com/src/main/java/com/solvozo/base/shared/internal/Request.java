/*
 * Immutable request or response record, plus the wire layout for an array of them.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A call of the method name on the object id, with its argument.
 */
public class Request implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final String name;
    private final Anything args;

    public Request(int id, String name, Anything args) {
        this.id = id;
        this.name = name;
        this.args = args;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Anything getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return "Request[id=" + id + ", name=" + name + ", args=" + args + "]";
    }

    public static void writeRequests(Request[] requests, IObjectOutputStream out) throws IOException {
        // The layout is the count, then for each request its id, name and argument object;
        // readRequests must read these in exactly this order.
        out.writeInt(requests.length);
        for (Request request : requests) {
            out.writeInt(request.id);
            out.writeString(request.name);
            // A null argument goes out as an empty class name and comes back as null.
            out.writeObject(request.args);
        }
    }

    public static Request[] readRequests(IObjectInputStream in) throws IOException {
        Request[] requests = new Request[in.readInt()];
        for (int i = 0; i < requests.length; i++) {
            // Java evaluates the arguments left to right, so id, name and argument are read in the
            // order they were written.
            requests[i] = new Request(in.readInt(), in.readString(), (Anything) in.readObject());
        }
        return requests;
    }
}

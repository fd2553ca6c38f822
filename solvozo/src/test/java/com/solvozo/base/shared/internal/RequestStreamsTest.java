/*
 * Tests that objects travel through a byte array by way of a UlcObjectOutputStream wrapped around
 * the data stream, which is wrapped around the carrier stream, and that they come back through the
 * same layers on the input side. write and read build the two halves of that chain around a given
 * CoderRegistry, so each test chooses which coders serve each side. The tests cover three cases:
 * requests written with the client registry and read with the server registry, a write that fails
 * because the registry has no coder for the object's class, and an integer round trip once a coder
 * is registered for Integer.
 */
package com.solvozo.base.shared.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;
import com.solvozo.base.shared.streamcoder.IStreamCoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class RequestStreamsTest {

    private final IDataStreamProvider data = DataStreamProviderFactory.createDataStreamProvider(null);
    private final ICarrierStreamProvider carrier = CarrierStreamProviderFactory.createCarrierStreamProvider(null);

    /**
     * out is closed before toByteArray so that whatever the wrapped layers still hold reaches
     * bytes before the array is copied.
     */
    private byte[] write(CoderRegistry registry, Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        UlcObjectOutputStream out = new UlcObjectOutputStream(data.getDataOutputStream(carrier.getCarrierOutputStream(bytes)), registry);
        out.writeObject(object);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Wraps the same layers as write in the same nesting (bytes, then carrier, then data, then the
     * object stream), so it can read back what write produced with the same registry.
     */
    private UlcObjectInputStream read(CoderRegistry registry, byte[] bytes) {
        return new UlcObjectInputStream(data.getDataInputStream(carrier.getCarrierInputStream(new ByteArrayInputStream(bytes))), registry);
    }

    @Test
    public void requestsWrittenByTheClientAreReadByTheServer() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        UlcObjectOutputStream out = new UlcObjectOutputStream(data.getDataOutputStream(carrier.getCarrierOutputStream(bytes)),
                ClientCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry());
        // The second request carries an Anything with null text, so the test also shows that a
        // null payload survives the trip.
        Request.writeRequests(new Request[] { new Request(3, "greet", new Anything("you")), new Request(4, "nothing", new Anything(null)) }, out);
        out.close();

        // The bytes were written with the client registry but are read with the server registry,
        // so this passes only if both registries code Request and Anything the same way.
        Request[] requests = Request.readRequests(read(ServerCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry(), bytes.toByteArray()));
        assertEquals(2, requests.length);
        assertEquals(3, requests[0].getId());
        assertEquals("greet", requests[0].getName());
        assertEquals("you", requests[0].getArgs().getText());
        assertEquals(4, requests[1].getId());
        assertNull(requests[1].getArgs().getText());
    }

    @Test
    public void anObjectWithoutCoderFailsNamingItsClass() {
        try {
            // An empty CoderRegistry has no coder for Integer, so writing 42 must throw; reaching
            // fail means no exception was raised.
            write(new CoderRegistry(), 42);
            fail();
        } catch (IOException e) {
            // The message must contain java.lang.Integer, so a missing coder can be traced to the
            // class that lacked one.
            assertTrue(e.getMessage().contains(Integer.class.getName()));
        }
    }

    /**
     * Writes an Integer as a single int and reads it back boxed. It reaches the registry below
     * only by its class name.
     */
    public static class IntegerCoder implements IStreamCoder {
        public void writeObject(IObjectOutputStream out, Object object) throws IOException {
            out.writeInt((Integer) object);
        }

        public Object readObject(IObjectInputStream in) throws IOException {
            return in.readInt();
        }
    }

    @Test
    public void aRegisteredCoderIsUsed() throws IOException {
        CoderRegistry registry = new CoderRegistry();
        // Registration goes by class names, pairing java.lang.Integer with IntegerCoder.
        CoderConfiguration.registerCoders(registry, new CoderConfiguration[] { new CoderConfiguration(Integer.class.getName(), IntegerCoder.class.getName()) });
        // The same registry serves both directions, so 42 is written as an int by
        // IntegerCoder.writeObject and read back by readObject as an Integer equal to 42.
        assertEquals(42, read(registry, write(registry, 42)).readObject());
    }
}

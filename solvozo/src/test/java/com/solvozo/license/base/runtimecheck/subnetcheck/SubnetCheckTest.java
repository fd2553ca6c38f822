/*
 * Runs several SubnetCheck instances on one machine. System properties point them at the loopback
 * broadcast address and at two ports that were free during setup. Checks that share both the key
 * and the second argument must find each other, while a check with a different second argument
 * must find none.
 */
package com.solvozo.license.base.runtimecheck.subnetcheck;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.DatagramSocket;

import org.junit.BeforeClass;
import org.junit.Test;

public class SubnetCheckTest {

    @BeforeClass
    public static void pointAtThisMachine() throws Exception {
        System.setProperty("subnetcheck.address", "127.255.255.255");
        // Port 0 lets the system pick free ports; the sockets close when the block ends, so the
        // checks can bind those ports themselves.
        try (DatagramSocket primary = new DatagramSocket(0); DatagramSocket secondary = new DatagramSocket(0)) {
            System.setProperty("subnetcheck.primaryPort", String.valueOf(primary.getLocalPort()));
            System.setProperty("subnetcheck.secondaryPort", String.valueOf(secondary.getLocalPort()));
        }
    }

    @Test
    public void checksWithTheSameKeySeeEachOtherAndAStrangerSeesNone() throws Exception {
        SubnetCheck first = SubnetCheck.create("key", "one", true);
        SubnetCheck second = SubnetCheck.create("key", "one", true);
        SubnetCheck stranger = SubnetCheck.create("key", "two", true);
        // Announces every 50 ms for up to 100 rounds, about 5 seconds, and stops early once first
        // and second both report valid.
        for (int i = 0; i < 100 && !(first.isValid() && second.isValid()); i++) {
            Thread.sleep(50);
            first.announce();
            second.announce();
            stranger.announce();
        }
        assertTrue(first.isValid() && second.isValid());
        // Each license string must end with the other check's hostId, which is read by reflection
        // because the field is private.
        assertTrue(first.getLicenseString().endsWith(hostId(second)));
        assertTrue(second.getLicenseString().endsWith(hostId(first)));
        // stranger announced on every round as well, yet it never became valid.
        assertFalse(stranger.isValid());
    }

    private static String hostId(SubnetCheck check) throws ReflectiveOperationException {
        Field field = SubnetCheck.class.getDeclaredField("hostId");
        field.setAccessible(true);
        return (String) field.get(check);
    }

    @Test
    public void aCheckWithTheMachinesHostIdIsMade() {
        assertNotNull(SubnetCheck.create("key", "three", false));
    }
}

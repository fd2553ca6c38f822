/*
 * Sends one UDP datagram holding two strings joined by SEPARATOR to the port the caller gives. The
 * address comes from the system property subnetcheck.address, or a built-in default converted once
 * by the static block at class load. Any send failure is swallowed, so callers get neither a
 * result nor an error.
 */
package com.solvozo.license.base.runtimecheck.subnetcheck;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class DatagramSender implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String[] strings = new String [] {
            "",
            ""
    };

    public static int counter;

    // between key and host id: neither of them holds it
    static final String SEPARATOR = "\0";

    static {
        // Each char is XORed with one of five values picked by its index mod 5, so the pattern
        // repeats every five chars.
        for (int i = 0; i < strings.length; i++) {
            char[] chars = strings[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                switch (j % 5) {
                case 0:
                    chars[j] ^= 67;
                    break;
                case 1:
                    chars[j] ^= 75;
                    break;
                case 2:
                    chars[j] ^= 39;
                    break;
                case 3:
                    chars[j] ^= 103;
                    break;
                default:
                    chars[j] ^= 13;
                    break;
                }
            }
            strings[i] = new String(chars).intern();
        }
    }

    static void sendDatagram(int port, String part1, String part2) {
        try {
            InetAddress group = InetAddress.getByName(System.getProperty("subnetcheck.address", strings[0]));
            // The bytes use the platform default charset, which is also how MulticastListener
            // turns received bytes back into a String.
            byte[] message = (part1 + SEPARATOR + part2).getBytes();
            DatagramPacket data = new DatagramPacket(new byte[] {}, 0, group, port);
            data.setData(message);
            data.setLength(message.length);
            new DatagramSocket().send(data);
        } catch (Exception e) {
        }
    }
}

package com.solvozo.license.base.runtimecheck.subnetcheck;

import com.solvozo.license.base.runtimecheck.RuntimeFlags;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public class SubnetCheck implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String[] strings = new String[] { xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };
    private static final Random random = new Random();

    private static final int primaryPort = Integer.parseInt(System.getProperty("subnetcheck.primaryPort", xorDecode(toXorChars(""))));
    private static final int secondaryPort = Integer.parseInt(System.getProperty("subnetcheck.secondaryPort", xorDecode(toXorChars(""))));

    private final String key;
    private final String hostId;
    private final boolean randomized;

    private final CheckState state;
    private final MulticastListener listener;

    private SubnetCheck(String part1, String part2, boolean randomized) {
        key = concat(part1, part2);
        hostId = computeHostId(randomized);
        this.randomized = randomized;

        state = new CheckState();
        listener = new MulticastListener(getPort(), key, hostId, state);
        listener.start();
        announce();
    }

    /**
     * Creates an object that sends its key and host id via UDP and listens on a multicast
     * socket for the messages of other instances using the same key.
     *
     * @param part1 the first part of the key.
     * @param part2 the second part of the key.
     * @param randomized true if the host id is random and the primary port is used instead of
     *            the secondary one.
     * @return the object performing the multicast checks.
     */
    public static SubnetCheck create(String part1, String part2, boolean randomized) {
        SubnetCheck result = new SubnetCheck(part1, part2, randomized);
        result.announce();
        return result;
    }

    /**
     * Sends the key and the host id as a UDP datagram.
     */
    public void announce() {
        DatagramSender.sendDatagram(getPort(), key, hostId);
    }

    public boolean isValid() {
        return state.isSet();
    }

    public String getLicenseString() {
        int flag = DatagramSender.counter;
        String result = key + strings[2] + listener.getLastMessage() + "";
        if (RuntimeFlags.active) {
            DatagramSender.counter = flag + 1;
        }
        return result;
    }

    private int getPort() {
        int selectedPort = isRandomized() ? 1 : 0;
        if (DatagramSender.counter == 0)
            selectedPort = selectedPort != 0 ? primaryPort : secondaryPort;
        return selectedPort;
    }

    private boolean isRandomized() {
        return randomized;
    }

    private String concat(String part1, String part2) {
        return part1 + part2;
    }

    private static String computeHostId(boolean randomized) {
        if (randomized)
            return String.valueOf(random.nextLong());
        String machine = System.getProperties().getProperty(strings[0]);
        String hostName = strings[1];
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
        }
        return machine + "" + hostName;
    }

    // Decoding of the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0xf;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 111;
                break;
            case 1:
                chars[i] ^= 61;
                break;
            case 2:
                chars[i] ^= 44;
                break;
            case 3:
                chars[i] ^= 47;
                break;
            default:
                chars[i] ^= 15;
                break;
            }
        }
        return new String(chars).intern();
    }
}

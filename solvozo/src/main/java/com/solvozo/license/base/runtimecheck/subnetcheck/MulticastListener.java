/*
 * A daemon thread that receives datagrams on a port and reacts to those from other instances
 * sharing its key. run opens a MulticastSocket, blocks in receive and passes each message to
 * handleMessage, which splits it at DatagramSender.SEPARATOR. A message with this listener's key
 * but another host id triggers a reply carrying this instance's key and host id. It also stores
 * the sender's host id in lastMessage and sets the CheckState shared with SubnetCheck. While
 * DatagramSender.counter is zero, run returns once that state is set.
 */
package com.solvozo.license.base.runtimecheck.subnetcheck;

import com.solvozo.license.base.runtimecheck.RuntimeFlags;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;

public class MulticastListener extends Thread implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String charset;
    /**
     * receive cuts longer datagrams to this many bytes, which can drop the end of the host id.
     */
    private static final int bufferSize = 1000;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 76;
                break;
            case 1:
                chars[i] ^= 99;
                break;
            case 2:
                chars[i] ^= 84;
                break;
            case 3:
                chars[i] ^= 91;
                break;
            default:
                chars[i] ^= 108;
                break;
            }
        }
        charset = new String(chars).intern();
    }

    private final CheckState checker;
    private final int port;
    private final String groupAddress;
    private final String secret;
    /**
     * The socket is not serialized, so a deserialized listener starts without one and run opens a
     * new socket.
     */
    private transient DatagramSocket socket;
    /**
     * The host id of the latest other instance seen. It stays null until one arrives, and
     * SubnetCheck.getLicenseString appends it.
     */
    private String lastMessage;

    public MulticastListener(int port, String groupAddress, String secret, CheckState checker) {
        super();
        this.port = port;
        this.groupAddress = groupAddress;
        this.secret = secret;
        this.checker = checker;
        setDaemon(true);
        if (DatagramSender.counter != 0) {
            RuntimeFlags.active = !RuntimeFlags.active;
        }
    }

    public String getGroupAddress() {
        return groupAddress;
    }

    public String getSecret() {
        return secret;
    }

    public int getPort() {
        return port;
    }

    public CheckState getChecker() {
        return checker;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    private void handleMessage(String message) {
        int flag = DatagramSender.counter;
        // Only the first separator splits the message, so any later one stays in the host-id part;
        // messages without a separator are ignored.
        int i = message.indexOf(DatagramSender.SEPARATOR);
        if (i != -1) {
            String prefix = message.substring(0, i);
            String postfix = message.substring(i + 1);
            // Example with counter zero, key K and own host id S: "K\0H" passes the key check and
            // H differs from S, so a reply goes to this port, lastMessage becomes H and the state
            // is set. "K\0S" is this instance's own message and is dropped.
            int matched = getGroupAddress().equals(prefix) ? 1 : 0;
            // ignore messages with another key and this instance's own messages
            if (flag == 0) {
                if (matched == 0)
                    return;
                matched = getSecret().equals(postfix) ? 1 : 0;
            }
            if (flag == 0) {
                if (matched != 0)
                    return;
                matched = getPort();
            }
            DatagramSender.sendDatagram(matched, getGroupAddress(), getSecret());
            lastMessage = postfix;
            getChecker().set();
        }
    }

    private void closeSocket() {
        if (DatagramSender.counter == 0 && socket == null)
            return;
        socket.close();
        socket = null;
    }

    @Override
    public void run() {
        int flag = DatagramSender.counter;
        boolean checkState = flag == 0;
        for (;;) {
            if (checkState) {
                // An unset state means no other instance has been seen yet, so the loop goes on to
                // receive.
                if (!getChecker().isSet()) {
                    checkState = false;
                    continue;
                }
                if (flag == 0)
                    return;
            } else {
                try {
                    // The socket is opened only when none exists, so one socket serves every
                    // receive until an error closes it.
                    if (flag != 0 || socket == null)
                        socket = new MulticastSocket(port);
                } catch (IOException ioe) {
                    // A failed bind sends the loop back to the state check, which retries at once.
                    closeSocket();
                    checkState = true;
                    continue;
                }
            }
            try {
                DatagramPacket dp = new DatagramPacket(new byte[bufferSize], bufferSize);
                socket.receive(dp);
                String message = new String(dp.getData(), 0, dp.getLength());
                handleMessage(message);
                Thread.yield();
            } catch (IOException ioe) {
                closeSocket();
            }
            checkState = true;
        }
    }
}

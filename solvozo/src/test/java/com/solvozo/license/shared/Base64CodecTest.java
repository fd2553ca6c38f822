/*
 * Checks Base64Codec against the known encoding of "hello", then round-trips bytes and text of
 * every length from 0 to 6. Those lengths cover inputs that need two, one or no padding
 * characters.
 */
package com.solvozo.license.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64CodecTest {

    @Test
    public void encodesAKnownVector() {
        assertEquals("aGVsbG8=", Base64Codec.encodeString("hello"));
        assertEquals("hello", Base64Codec.decodeString("aGVsbG8="));
    }

    @Test
    public void textAndBytesOfEveryPaddingLengthRoundTrip() {
        byte[] bytes = { -1, 0, 127, -128, 42, -7 };
        for (int length = 0; length <= bytes.length; length++) {
            byte[] data = java.util.Arrays.copyOf(bytes, length);
            byte[] encoded = Base64Codec.encode(data);
            // Each started group of three bytes becomes four characters: length 4 gives (4+2)/3*4
            // = 8, and length 0 gives 0.
            assertEquals((length + 2) / 3 * 4, encoded.length);
            assertArrayEquals(data, Base64Codec.decode(encoded));
            String text = "abcdef".substring(0, length);
            assertEquals(text, Base64Codec.decodeString(Base64Codec.encodeString(text)));
        }
    }
}

package com.solvozo.license.shared;

import java.io.UnsupportedEncodingException;

/**
 * Base64Codec contains methods to encode and decode data as Base64.
 * decodeString() and encodeString() use a fixed charset 
 * which is not customizable. decode() and encode() are the 
 * corresponding methods working on byte arrays. 
 */
public class Base64Codec {
    
    private static final String charsetName;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 77;
                break;
            case 1:
                chars[i] ^= 75;
                break;
            case 2:
                chars[i] ^= 55;
                break;
            case 3:
                chars[i] ^= 86;
                break;
            default:
                chars[i] ^= 3;
                break;
            }
        }
        charsetName = new String(chars).intern();
    }

    private static byte[] encodeAlphabet = new byte[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2',
            '3', '4', '5', '6', '7', '8', '9', '+', '/' };

    
    private static byte[] decodeTable = new byte[128];  // 7 bits ascii table
    static {
        for (int i = 0; i < encodeAlphabet.length; i++) {
            decodeTable[encodeAlphabet[i]] = (byte)i;
        }
    }

    /**
     * Decode the given string. The result is interpreted in the fixed 
     * charset.
     * @param base64EncodedData the string to decode
     * @return the decoded String, or null if the given string is null
     */
    public static final String decodeString(String base64EncodedData) {
        if (base64EncodedData == null) { return null; }
        try {
            return new String(decode(base64EncodedData.getBytes(charsetName)), charsetName);
        } catch (UnsupportedEncodingException e) {
            return new String(decode(base64EncodedData.getBytes()));
        }
    }
    

    /**
     * Decode the given byte[]. The given array is overwritten with the 
     * 6 bit values of its characters.
     * @param base64EncodedData the byte array to decode
     * @return the decoded byte[]
     */
    public static final byte[] decode(byte[] base64EncodedData) {
        if (base64EncodedData == null) { return null; } 
        // remove '=' characters, such as in the Base64 String "YWJjZw=="
        int length = base64EncodedData.length;
        while (length > 0 && base64EncodedData[length - 1] == '=') {
            length--;
        }

        byte[] result = new byte[length - base64EncodedData.length / 4];

        // Translate all ascii into 6 bit (0-63)
        for (int i = 0; i < base64EncodedData.length; i++) {
            base64EncodedData[i] = decodeTable[base64EncodedData[i]];
        }

        // concatenate 6bit plaindata into 8bit numbers
        for (int i = 0, j = 0; j < result.length - 2; i += 4, j += 3) {
            result[j] = (byte)((base64EncodedData[i] << 2 & 255) | (base64EncodedData[i + 1] >>> 4 & 3));
            result[j + 1] = (byte)((base64EncodedData[i + 1] << 4 & 255) | (base64EncodedData[i + 2] >>> 2 & 15));
            result[j + 2] = (byte)((base64EncodedData[i + 2] << 6 & 255) | (base64EncodedData[i + 3] & 63));
        }

        int j = result.length - result.length % 3;
        if (j < result.length) {
            result[j] = (byte)((base64EncodedData[j / 3 * 4] << 2 & 255) | (base64EncodedData[j / 3 * 4 + 1] >>> 4 & 3));

            if (j + 1 < result.length) {
                result[j + 1] = (byte)((base64EncodedData[j / 3 * 4 + 1] << 4 & 255) | (base64EncodedData[j / 3 * 4 + 2] >>> 2 & 15));
            }
        }
        return result;
    }

    /**
     * Encode the given string into a Base64 string. The string is encoded 
     * using the fixed charset to transform it to a byte[]. 
     * @param s the string to encode
     * @return the encoded result, or null if the given string is null
     */
    public static final String encodeString(String s) {
        if (s == null) { return null; }
        try { 
            return new String(encode(s.getBytes(charsetName)), charsetName);            
        } catch (UnsupportedEncodingException e) {
            return new String(encode(s.getBytes()));
        } 
    }
    

    /**
     * Encode the given byte[] into a Base64 String.
     * @param data the byte array to be encoded.
     * @return the encoded result
     */
    public static final byte[] encode(byte[] data) {
        if (data == null) { return null; }
        
        byte[] result = new byte[(data.length + 2) / 3 * 4];

        // 3-byte to 4-byte conversion + 0-63 to ascii printable conversion
        int i = 0, j = 0;
        for (; i < data.length - 2; i += 3) {
            result[j++] = encodeAlphabet[data[i] >>> 2 & 63];
            result[j++] = encodeAlphabet[(data[i] << 4 & 63) | (data[i + 1] >>> 4 & 15)];
            result[j++] = encodeAlphabet[(data[i + 1] << 2 & 63) | (data[i + 2] >>> 6 & 3)];
            result[j++] = encodeAlphabet[data[i + 2] & 63];
        }

        if (i < data.length) {
            result[j++] = encodeAlphabet[data[i] >>> 2 & 63];

            if (i < data.length - 1) {
                result[j++] = encodeAlphabet[(data[i + 1] >>> 4 & 15) | data[i] << 4 & 63];
                result[j++] = encodeAlphabet[data[i + 1] << 2 & 63];
            } else {
                result[j++] = encodeAlphabet[data[i] << 4 & 63];
            }
        }

        for (; j < result.length;) { result[j++] = '='; }
        return result;
    }
}

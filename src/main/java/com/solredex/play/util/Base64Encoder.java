/*
 * Standard Base64 encoding with '=' padding, built on lookup tables filled once in the static
 * initializer. encode walks the input three bytes at a time and splits the 24 bits into four 6-bit
 * indices into encodeTable. It then handles a one- or two-byte tail with padding. decodeTable maps
 * ASCII codes back to 6-bit values, with -1 for characters outside the alphabet.
 */
package com.solredex.play.util;

/**
 * This class encapsulates the Base64 encoding algorithm.
 *
 */
public final class Base64Encoder {
    /**
     * Our static data table
     */
    private static final byte[] decodeTable = new byte[128];
    private static final char[] encodeTable = new char[64];

    static {
        int index;
        int j;

        // Every slot starts at -1 so characters outside the alphabet can be told apart from valid
        // values.
        for(index = 0; index < (decodeTable.length); index++)
            decodeTable[index] = -1;

        for(index = ((int)'Z'); index >= ((int)'A'); index--)
            decodeTable[index] =
                    (byte)(index - ((int)'A'));

        for(index = ((int)'z'); index >= ((int)'a'); index--)
            decodeTable[index] =
                    (byte)(index - ((int)'a') + 26);

        for(index = ((int)'9'); index >= ((int)'0'); index--)
            decodeTable[index] =
                    (byte)(index - ((int)'0') + 52);

        decodeTable[(int)'+'] = 62;
        decodeTable[(int)'/'] = 63;

        for(index = 0; index <= 25; index++)
            encodeTable[index] =
                    (char)('A' + index);

        for(index = 26, j = 0; index <= 51; index++, j++)
            encodeTable[index] =
                    (char)('a' + j);

        for(index = 52, j = 0; index <= 61; index++, j++)
            encodeTable[index] =
                    (char)('0' + j);

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Encode the raw data to base64
     *
     * @param data The raw data
     * @return the encoded data
     */
    public static String encode(byte[] data) {
        if (data == null)
            return null;
        int len = data.length;
        if (len == 0)
            return "";
        int bl = len * 8;
        // Output length is four chars per started 3-byte group: 4 bytes give 32 bits, 32/24 rounds
        // up to 2 groups, so 8 chars.
        int chars_len = ((bl % 24) != 0) ?
                (bl / 24) + 1 : (bl / 24);
        chars_len *= 4;
        char[] chars = new char[chars_len];
        int i = 0, j = 0, k;
        // Runs while at least three bytes remain; with 4 input bytes it handles indices 0 to 2 and
        // leaves one byte for the switch.
        while (i < (len - 2)) {
            byte b1 = data[i++];
            byte b2 = data[i++];
            byte b3 = data[i++];
            byte l2 = (byte)(b2 & 0x0f);
            byte l1 = (byte)(b1 & 0x03);
            // Java bytes are signed, so >> copies the sign bit; the XOR with 0xc0 clears those
            // copied bits and keeps the index within 0 to 63, e.g. 0xFF gives 63.
            byte h1 = ((b1 & (byte)0x80) == 0) ?
                    (byte)(b1 >> 2) :
                    (byte)((b1 >> 2) ^ 0xc0);
            byte h2 = ((b2 & (byte)0x80) == 0) ?
                    (byte)(b2 >> 4) :
                    (byte)((b2 >> 4) ^ 0xf0);
            byte h3 = ((b3 & (byte)0x80) == 0) ?
                    (byte)(b3 >> 6) :
                    (byte)((b3 >> 6) ^ 0xfc);
            // Worked example: "Man" (0x4D 0x61 0x6E) gives h1 19, then 6 | 1<<4 = 22, then 1 |
            // 1<<2 = 5, then 0x2E = 46, which encode as "TWFu".
            chars[j++] = encodeTable[h1];
            chars[j++] = encodeTable[h2 | (l1 << 4)];
            chars[j++] = encodeTable[h3 | (l2 << 2)];
            chars[j++] = encodeTable[b3 & 0x3f];
        }
        // One leftover byte yields two chars plus "==", and two leftover bytes yield three chars
        // plus "=".
        switch (len - i) {
            case 1:
                byte b1 = data[i++];
                byte l1 = (byte)(b1 & 0x03);
                byte h1 = ((b1 & (byte)0x80) == 0) ?
                        (byte)(b1 >> 2) :
                        (byte)((b1 >> 2) ^ 0xc0);
                chars[j++] = encodeTable[h1];
                chars[j++] = encodeTable[l1 << 4];
                chars[j++] = '=';
                chars[j++] = '=';
                break;
            case 2:
                b1 = data[i++];
                byte b2 = data[i++];
                byte l2 = (byte)(b2 & 0x0f);
                l1 = (byte)(b1 & 0x03);
                h1 = ((b1 & (byte)0x80) == 0) ?
                        (byte)(b1 >> 2) :
                        (byte)((b1 >> 2) ^ 0xc0);
                byte h2 = ((b2 & (byte)0x80) == 0) ?
                        (byte)(b2 >> 4) :
                        (byte)((b2 >> 4) ^ 0xf0);
                chars[j++] = encodeTable[h1];
                chars[j++] = encodeTable[h2 | (l1 << 4)];
                chars[j++] = encodeTable[l2 << 2];
                chars[j++] = '=';
                break;
        }

        return new String(chars);
    }
}

/*
 * Decodes standard Base64 text into bytes and returns null instead of throwing on malformed input.
 * decode strips whitespace in place and requires a multiple of four characters. It converts every
 * group but the last through DECODE_TABLE, then handles the last group separately, because only it
 * may carry one or two '=' pads, which shorten the result.
 */
package com.garveria.reader.base.util;

/**
 * Base64 decoding helper, see {@link #decode(String)}.
 */
public final class Base64 {

    private static char PAD_CHAR = '=';

    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for any char outside the alphabet, '='
     * included, so a pad in an earlier group is rejected.
     */
    private static byte[] DECODE_TABLE = new byte[128];

    private static char[] ENCODE_TABLE = new char[64];

    static {
        for (int i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; --i) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; --i) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; --i) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        for (int i = 0; i <= 25; ++i)
            ENCODE_TABLE[i] = (char) ('A' + i);
        for (int i = 26, j = 0; i <= 51; ++i, ++j)
            ENCODE_TABLE[i] = (char) ('a' + j);
        for (int i = 52, j = 0; i <= 61; ++i, ++j)
            ENCODE_TABLE[i] = (char) ('0' + j);
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';

    }

    /**
     * Compacts the non-whitespace chars to the front of the array and returns their count; chars
     * past that count are stale, and the caller ignores them.
     */
    private static int removeWhitespace(char data[]) {
        if (data == null) return 0;
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; ++i) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

    private static boolean isWhitespace(char octect) {
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }

    public static byte[] decode(String base64string) {
        if (base64string == null) return null;

        char[] base64char = base64string.toCharArray();
        int len = removeWhitespace(base64char);

        if (len % 4 != 0) {
            return null;//should be divisible by four
        }
        int numberQuadruple = (len / 4);
        // Empty or whitespace-only input decodes to an empty array, not null.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        // Sized for full groups: 8 chars give 6 bytes, which are later trimmed to 4 or 5 when the
        // last group is padded.
        byte[] decodedData = new byte[numberQuadruple * 3];
        char d1, d2, d3, d4;
        int i = 0, j = 0;
        // Stops before the last group, leaving i equal to the number of full groups already
        // written; the code below uses i to index the output.
        for (i = 0; i < numberQuadruple - 1; ++i) {
            if (!isBase64Char((d1 = base64char[j++])) || !isBase64Char((d2 = base64char[j++]))
                    || !isBase64Char((d3 = base64char[j++]))
                    || !isBase64Char((d4 = base64char[j++]))) {
                return null;//invalid character, just return null
            }

            byte b1 = DECODE_TABLE[d1];
            byte b2 = DECODE_TABLE[d2];
            byte b3 = DECODE_TABLE[d3];
            byte b4 = DECODE_TABLE[d4];
            // Each group holds four 6-bit values, 24 bits, split into three bytes; table values
            // are 0 to 63, so the shifts never carry a sign.
            decodedData[i * 3] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[i * 3 + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[i * 3 + 2] = (byte) (b3 << 6 | b4);
        }

        if (!isBase64Char((d1 = base64char[j++])) || !isBase64Char((d2 = base64char[j++]))) {
            return null;//invalid character, just return null
        }

        byte b1 = DECODE_TABLE[d1];
        byte b2 = DECODE_TABLE[d2];
        d3 = base64char[j++];
        d4 = base64char[j++];
        if (!isBase64Char(d3) || !isBase64Char(d4)) {//Check if they are PAD characters
            if (isPadChar(d3) && isPadChar(d4)) {//Two PAD e.g. 3c[Pad][Pad]
                // A lone byte uses only the top 2 bits of b2, so nonzero low bits mean
                // non-canonical text and are rejected.
                if ((b2 & 0xf) != 0)//last 4 bits should be zero
                {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[i * 3] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            } else if (!isPadChar(d3) && isPadChar(d4)) {//One PAD e.g. 3cQ[Pad]
                byte b3 = DECODE_TABLE[d3];
                // Two bytes use only the top 4 bits of b3, so its low 2 bits must be zero.
                if ((b3 & 0x3) != 0)//last 2 bits should be zero
                {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[i * 3] = (byte) (b1 << 2 | b2 >> 4);
                tmp[i * 3 + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                // Any other mix, such as a pad followed by a data char, is rejected.
                return null;
            }
        } else {
            byte b3 = DECODE_TABLE[d3];
            byte b4 = DECODE_TABLE[d4];
            decodedData[i * 3] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[i * 3 + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[i * 3 + 2] = (byte) (b3 << 6 | b4);
        }
        return decodedData;
    }

    private static boolean isPadChar(char c) {
        return (c == PAD_CHAR);
    }

    private static boolean isBase64Char(char c) {
        // Checks the range first, so chars of 128 and above never index the 128-entry table.
        return !(c >= 128) && !(DECODE_TABLE[c] == -1);
    }

}

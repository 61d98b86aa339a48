/*
 * Converts bytes to and from Base64 text using the standard alphabet with = padding. encode packs
 * each three bytes into a 24-bit value and emits four 6-bit characters, padding a short tail.
 * decode reverses this through decodeInto, which maps characters with charToValue and writes up to
 * three bytes per group to a stream. decodeInto skips whitespace between groups, so it accepts the
 * spaces that encode inserts.
 */
package cn.com.calrenia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Coder {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        int length = data.length;
        StringBuffer buffer = new StringBuffer(data.length * 3 / 2);
        // The loop runs while three full bytes remain; index also advances by 2 inside the body,
        // so each pass consumes three bytes.
        int end = length - 3;
        int groupCount = 0;
        int index = 0;

        int bits;
        // a space is inserted after every 15 groups of four characters
        for(byte maxGroups = 14; index <= end; ++index) {
            // Example: bytes 77, 97, 110 give 0x4D616E, whose four 6-bit fields 19, 22, 5 and 46
            // map to TWFu.
            bits = (data[index] & 255) << 16 | (data[index + 1] & 255) << 8 | data[index + 2] & 255;
            buffer.append(ALPHABET[bits >> 18 & 63]);
            buffer.append(ALPHABET[bits >> 12 & 63]);
            buffer.append(ALPHABET[bits >> 6 & 63]);
            buffer.append(ALPHABET[bits & 63]);
            index += 2;
            if(groupCount++ >= maxGroups) {
                buffer.append(" ");
                groupCount = 0;
            }
        }

        // With two bytes left, three characters and one = are written; with one byte left, two
        // characters and ==. Empty input gives an empty string.
        if(index == length - 2) {
            bits = (data[index] & 255) << 16 | (data[index + 1] & 255) << 8;
            buffer.append(ALPHABET[bits >> 18 & 63]);
            buffer.append(ALPHABET[bits >> 12 & 63]);
            buffer.append(ALPHABET[bits >> 6 & 63]);
            buffer.append("=");
        } else if(index == length - 1) {
            bits = (data[index] & 255) << 16;
            buffer.append(ALPHABET[bits >> 18 & 63]);
            buffer.append(ALPHABET[bits >> 12 & 63]);
            buffer.append("==");
        }

        return buffer.toString();
    }

    private static int charToValue(char c) {
        int value;
        if(c >= 65 && c <= 90) {
            value = c - 65;
        } else if(c >= 97 && c <= 122) {
            value = c - 97 + 26;
        } else if(c >= 48 && c <= 57) {
            value = c - 48 + 26 + 26;
        } else {
            switch(c) {
                case 43:
                    value = 62;
                    break;
                case 47:
                    value = 63;
                    break;
                // Padding decodes as zero so it adds no bits to the group; decodeInto stops before
                // writing the bytes it stands for.
                case 61:
                    value = 0;
                    break;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
        }

        return value;
    }

    public static byte[] decode(String text) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            decodeInto(text, stream);
        } catch (IOException e) {
            // Any IOException is rethrown as an unchecked exception with no message.
            throw new RuntimeException();
        }

        byte[] bytes = stream.toByteArray();

        try {
            stream.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }

        return bytes;
    }

    private static void decodeInto(String text, OutputStream out) throws IOException {
        int length = text.length();
        int index = 0;

        int bits;
        while(true) {
            // whitespace may precede any group of four characters
            while(index < length && text.charAt(index) <= 32) {
                ++index;
            }

            if(index == length) {
                return;
            }

            // Each group reads four characters from index. An = in the third place ends decoding
            // after one byte and in the fourth after two, so any text after a padded group is
            // ignored.
            bits = charToValue(text.charAt(index)) << 18 | charToValue(text.charAt(index + 1)) << 12 | charToValue(text.charAt(index + 2)) << 6 | charToValue(text.charAt(index + 3));
            out.write(bits >> 16 & 255);
            if(text.charAt(index + 2) == 61) {
                return;
            }

            out.write(bits >> 8 & 255);
            if(text.charAt(index + 3) == 61) {
                return;
            }

            out.write(bits & 255);
            index += 4;
        }

    }
}

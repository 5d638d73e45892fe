/*
 * Static helpers that turn controller byte arrays into numbers and hex text and back. Reading is
 * little-endian and goes through bytesToLong, which bytesToInt and bytesToFloat build on.
 * intToByte writes the other way round, most significant byte first.
 */
package com.vallator.suponline.HandheldVallator.common;

/**
 * 字节与数值、十六进制字符串之间的转换。控制器数据为小端：第0字节是最低位
 */
public class DataTransform {

    /**
     * 小端无符号转int，如{0x01, 0x03}为0x0301
     */
    public static int bytesToInt(byte[] bytes) {
        return (int) bytesToLong(bytes);
    }

    /**
     * 小端无符号转long，4字节的秒数不会变成负数
     */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        // Walks from the last (most significant) byte down, shifting the earlier bytes in below
        // it; an empty array gives 0.
        for (int i = bytes.length - 1; i >= 0; i--) {
            // Masking with 0xff stops sign extension, so the byte 0xFF adds 255 rather than -1.
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * 4字节小端IEEE754单精度浮点数
     */
    public static float bytesToFloat(byte[] bytes) {
        // Reinterprets the 32 bits instead of converting the value, so {0x00, 0x00, 0x80, 0x3F}
        // becomes 0x3F800000, which is 1.0.
        return Float.intBitsToFloat(bytesToInt(bytes));
    }

    /**
     * 第0字节非0为true
     */
    public static boolean byteToBool(byte[] bytes) {
        return bytes[0] != 0;
    }

    public static String byteToHexString(byte b) {
        // Masked to 0..255 so a negative byte prints as two digits; for example -1 gives "FF".
        return String.format("%02X", b & 0xff);
    }

    /**
     * 按字节顺序转为连续的十六进制字符串，如{0x20, 0x0A}为"200A"
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            stringBuilder.append(byteToHexString(b));
        }
        return stringBuilder.toString();
    }

    /**
     * bytesToHexString的逆转换，如"20"为{0x20}
     */
    public static byte[] hexStringToByte(String hex) {
        // Uses two characters per byte; an empty string gives an empty array.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 大端、去掉前导0的字节，最后一个是低字节，如300为{0x01, 0x2C}，5为{0x05}
     */
    public static byte[] intToByte(long value) {
        int length = 1;
        // Grows until the value shifted past the current length is zero. 0 stays one byte, while a
        // negative value never reaches zero and fills all 8 bytes.
        while (length < 8 && (value >>> (length * 8)) != 0) {
            length++;
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[length - 1 - i] = (byte) (value >>> (i * 8));
        }
        return bytes;
    }
}

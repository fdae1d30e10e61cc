/*
 * Converts between bytes and text or numbers for binary messages: spaced hex strings, big-endian
 * integers, packed BCD digits and Java-serialized objects. Text from byte2HexStr can be read back
 * with hexStr2Bytes_. phoneToBCD, timeStr2Bcd and intGps2Bcd each pad or format their input and
 * then delegate to intStr2Bcd. Every method is static, and the only state is the HEX lookup table.
 */
package com.evsarix.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 字节编解码工具：十六进制、大端整数、BCD码和对象序列化
 */
public class ByteCodec {
    /**
     * Uppercase digits indexed by nibble value 0 to 15.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转十六进制字符串，每个字节之间以空格分隔，如 "29 29 80"
     */
    public static String byte2HexStr(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // Shifting a negative byte sign-extends, so both nibbles are masked with 0x0F; e.g.
            // (byte)0x80 gives HEX[8] and HEX[0], that is "80".
            sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 连续的十六进制字符串转字节数组（不含空格）
     */
    public static byte[] hexStr2Bytes(String src) {
        // Takes two characters per byte. Because len rounds down, an odd trailing character is
        // left out, and a space in the input makes parseInt throw NumberFormatException.
        int len = src.length() / 2;
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            ret[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
        }
        return ret;
    }

    /**
     * 十六进制字符串转字节数组，允许字节之间有空格
     */
    public static byte[] hexStr2Bytes_(String src) {
        return hexStr2Bytes(src.replace(" ", ""));
    }

    public static String int2HexStr(int i) {
        return Integer.toHexString(i).toUpperCase();
    }

    /** int转4字节，高位在前 */
    public static byte[] intToBytes(int i) {
        // Example: 0x12345678 gives 12 34 56 78.
        return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
    }

    /** long转8字节，高位在前 */
    public static byte[] longToBytes(long l) {
        byte[] b = new byte[8];
        // Fills from the last byte back, taking the low 8 bits each round, so the result is
        // big-endian.
        for (int i = 7; i >= 0; i--) {
            b[i] = (byte) l;
            l >>= 8;
        }
        return b;
    }

    /** 4字节转int，高位在前 */
    public static int bytesToInt(byte[] b) {
        // Keeps only the low 32 bits, so a longer array contributes only its last four bytes.
        return (int) bytesToLong(b);
    }

    /** 字节数组转long，高位在前 */
    public static long bytesToLong(byte[] b) {
        long l = 0;
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF keeps each byte unsigned; e.g. {0x01, 0xFF} gives 0x01FF = 511. An
            // empty array gives 0.
            l = (l << 8) | (b[i] & 0xFF);
        }
        return l;
    }

    /** 单字节转无符号int */
    public static int bytesToInt1B(byte b) {
        return b & 0xFF;
    }

    /** 2字节转无符号int，高位在前 */
    public static int bytesToInt2B(byte[] b) {
        // Needs at least two bytes; e.g. {0x01, 0x2C} gives 256 + 44 = 300.
        return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
    }

    public static byte[] objectToBytes(Serializable obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        // Closing flushes the object stream's buffered output into bos before its bytes are taken.
        oos.close();
        return bos.toByteArray();
    }

    public static Object bytesToObject(byte[] b) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(b));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    /**
     * 电话号码转6字节BCD码：号码右对齐补足12位，超出时取后12位
     */
    public static byte[] phoneToBCD(String phone) {
        StringBuilder sb = new StringBuilder(phone);
        // Example: "12345" is padded to "000000012345" and gives 00 00 00 01 23 45. A 13-digit
        // number keeps its last 12 digits.
        while (sb.length() < 12) {
            sb.insert(0, '0');
        }
        return intStr2Bcd(sb.substring(sb.length() - 12));
    }

    /**
     * 十进制数字串转BCD码，奇数位时左补0，如 "5" 得 0x05
     */
    public static byte[] intStr2Bcd(String str) {
        // Example: "123" becomes "0123" and gives 01 23.
        if (str.length() % 2 != 0) {
            str = "0" + str;
        }
        byte[] b = new byte[str.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int high = str.charAt(i * 2) - '0';
            int low = str.charAt(i * 2 + 1) - '0';
            b[i] = (byte) ((high << 4) | low);
        }
        return b;
    }

    /** yyMMddHHmmss 转6字节BCD码 */
    public static byte[] timeStr2Bcd(String time) {
        return intStr2Bcd(time);
    }

    /**
     * 坐标（度×100000）转4字节BCD码，8位数字，如 2238534 得 02 23 85 34；方向不在此编码
     */
    public static byte[] intGps2Bcd(int gps) {
        // Math.abs drops the sign, so -2238534 and 2238534 both give 02 23 85 34. Values of nine
        // or more digits give more than 4 bytes.
        return intStr2Bcd(String.format("%08d", Math.abs(gps)));
    }

    /** BCD码转数字串 */
    public static String bcd2Str(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Appends each nibble as a number, high first, and keeps leading zeros; e.g. 01 23
            // gives "0123".
            sb.append((b[i] >> 4) & 0x0F).append(b[i] & 0x0F);
        }
        return sb.toString();
    }
}

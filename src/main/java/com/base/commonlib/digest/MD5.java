/*
 * Computes MD5 digests with MessageDigest, either from a file streamed in 8 KB chunks or from a
 * byte array, and formats them as hex.
 */
package com.base.commonlib.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a file or of bytes; {@link #asHex()} gives it as 32 lower-case hex digits.
 */
public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The raw 16 digest bytes, stored as given with no copy.
     */
    public final byte[] bytes;

    public MD5(byte[] bytes) {
        this.bytes = bytes;
    }

    public static MD5 digest(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, so an empty file digests as zero bytes.
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
        }
        return new MD5(md.digest());
    }

    public static MD5 digest(byte[] data) throws NoSuchAlgorithmException {
        return new MD5(MessageDigest.getInstance("MD5").digest(data));
    }

    public String asHex() {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xf drops the sign bits that shifting a Java byte carries. For byte 0xAB
            // (-85), -85 >> 4 is -6, and -6 & 0xf is 10, giving 'a'. The low nibble is 11, giving
            // 'b', so the pair reads "ab".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }
}

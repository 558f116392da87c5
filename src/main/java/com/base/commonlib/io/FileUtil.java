/*
 * Byte-for-byte file copy through an 8 KB buffer.
 */
package com.base.commonlib.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies src over dest, replacing what dest held.
     *
     * @throws java.io.FileNotFoundException when src can't be read or dest can't be written
     */
    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dest, and a missing parent dir makes it
            // throw.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // Closing in finally releases both streams whether or not the copy throws.
            // IOUtil.close ignores close errors.
            IOUtil.close(in);
            IOUtil.close(out);
        }
    }
}

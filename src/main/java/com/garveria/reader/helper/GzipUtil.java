/*
 * Turns Base64 text holding gzip-compressed data back into a string. The text is Base64-decoded,
 * inflated through a GZIPInputStream in 1 KB reads into an in-memory buffer, and the buffer is
 * decoded to a String. A null input or any IOException yields null, so callers must treat null as
 * failure.
 */
package com.garveria.reader.helper;

import com.garveria.reader.base.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    /**
     * 将 Base64 编码的 gzip 数据解压为字符串，失败时返回 null。
     */
    public static String decompress(String base64) {
        String result = null;
        if (base64 != null) {
            ByteArrayOutputStream out = null;
            ByteArrayInputStream in = null;
            GZIPInputStream gzipIn = null;

            try {
                out = new ByteArrayOutputStream();
                in = new ByteArrayInputStream(Base64.decode(base64));
                gzipIn = new GZIPInputStream(in);
                byte[] buffer = new byte[1024];
                int count = -1;
                while ((count = gzipIn.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // ByteArrayOutputStream.toString uses the platform default charset, so the
                // compressed text's encoding must match it to come back intact.
                result = out.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try so that one failing close doesn't skip the
                // rest; close errors are ignored because the result is already set.
                if (gzipIn != null) {
                    try {
                        gzipIn.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

}

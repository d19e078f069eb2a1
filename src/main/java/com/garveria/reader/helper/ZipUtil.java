/*
 * Extracts every file entry of a zip archive under a target directory. unzip walks the entries in
 * order, maps each name to a destination through resolveEntry, creates missing parent folders and
 * copies the data in 6 KB chunks. Directory entries are skipped because their folders are created
 * as files need them. The stopped flag is checked before each entry and aborts with an exception.
 * Any failure is rethrown wrapped, and the archive is closed in the finally block.
 */
package com.garveria.reader.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    private boolean stopped = false;

    public void unzip(String filePath, String targetPath) throws Exception {
        InputStream in = null;
        FileOutputStream fout = null;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(filePath);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                if (stopped) {
                    throw new Exception(" unzip not finish ");
                }
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.isDirectory()) {
                    File f = resolveEntry(targetPath, entry.getName());
                    File parent = f.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    try {
                        in = zipFile.getInputStream(entry);
                        fout = new FileOutputStream(f);

                        byte[] tmp = new byte[6 * 1024];
                        int count = 0;
                        while ((count = in.read(tmp, 0, tmp.length)) > 0) {
                            fout.write(tmp, 0, count);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Stream errors are wrapped here and wrapped again by the outer catch, so
                        // the original exception sits two causes deep.
                        throw new Exception(e);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (fout != null) {
                            fout.close();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                    zipFile = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the destination by plain string concatenation, so targetPath should end with a
     * separator: "/data/books/" with "a/b.txt" gives "/data/books/a/b.txt". The destination's
     * canonical form must start with the canonical target, to which a trailing separator is added
     * back when targetPath ended with one. An entry "../x" resolves to "/data/x" and is rejected
     * with an IOException.
     */
    private static File resolveEntry(String targetPath, String entryName) throws IOException {
        File f = new File(targetPath + entryName);
        String base = new File(targetPath).getCanonicalPath();
        if ((targetPath.isEmpty() || targetPath.endsWith("/") || targetPath.endsWith(File.separator))
                && !base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!f.getCanonicalPath().startsWith(base)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return f;
    }

}

/*
 * Unpacks a zip archive into the folder that holds it, keeping each entry's relative path. The one
 * method opens the file with ZipFile, walks its entries in order and copies each file entry
 * through one shared buffer.
 */
package com.garriza.zipfile;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ReadFileInArchive {

    /**
     * Unpacks the archive dir + fileName into dir. Returns false when the archive is missing or
     * broken.
     */
    public static boolean unpackZipWithHack(String dir, String fileName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(dir, fileName));
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names resolve against dir, so "a/b.txt" lands in dir/a/b.txt.
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive can list a file without its folder entries, so the parent folders are
                // created before writing.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            Log.e("ReadFileInArchive", "unpack failed: " + e.getMessage());
            return false;
        } finally {
            // The ZipFile stays open across all entries and is closed here on both success and
            // failure.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

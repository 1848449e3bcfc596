/*
 * Unpacks a zip archive into a folder one entry at a time and deletes archive files; unzip_file
 * streams each entry through one shared 8 KB buffer and reports a failure only as -1.
 */
package com.wellefen.android.manager;

import com.wellefen.android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataManager {
    public static final String LOG_TAG = "+++DataManager+++";
    public static final int BUFFER_SIZE = 8192;

    /**
     * Extracts every entry of the zip into strDir. Returns 0, or -1 when the zip can't be read.
     */
    public static int unzip_file(String strZipFile, String strDir) {
        int nResultCode = 0;
        ZipInputStream zis = null;
        byte[] buf = new byte[BUFFER_SIZE];
        try {
            zis = new ZipInputStream(new FileInputStream(strZipFile));
            ZipEntry entry = null;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are resolved under strDir, so an entry "lib/a.so" is written to
                // strDir/lib/a.so.
                File file = new File(strDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The parent folders are created first because a zip may list a file before its
                // folder entry, or without one; the mkdirs results are not checked.
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                int nSize = 0;
                // zis.read returns -1 at the end of the current entry, not at the end of the
                // archive, so this loop copies exactly one entry.
                while ((nSize = zis.read(buf)) != -1) {
                    fos.write(buf, 0, nSize);
                }
                fos.close();
                Log.d(LOG_TAG, "unzip_file >> " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "unzip_file >> " + e.toString());
            // Any IOException stops the extraction, including one for a missing zip file; files
            // already written stay in place.
            nResultCode = -1;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (IOException e) {
                }
            }
        }
        return nResultCode;
    }

    public static boolean delete_zip_file(String strZipFile) {
        // True only when the file existed and was removed.
        return new File(strZipFile).delete();
    }
}

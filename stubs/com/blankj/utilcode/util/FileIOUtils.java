// Replacement for utilcode's FileIOUtils (com.blankj:utilcode): the file writes the app calls.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileIOUtils {

    private FileIOUtils() {
    }

    /** Writes bytes to the file, replacing it and creating its folders; false on failure. */
    public static boolean writeFileFromBytesByStream(String filePath, byte[] bytes) {
        if (filePath == null || bytes == null) return false;
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

// Replacement of Tencent UGCKit, which no registry serves: file helpers.
package com.tencent.qcloud.ugckit.utils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return isFileExist(path) && new File(path).delete();
    }
}

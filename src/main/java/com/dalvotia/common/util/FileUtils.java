package com.dalvotia.common.util;

import com.tencent.mm.algorithm.FileUtil;

import java.io.File;

public class FileUtils {
    public static boolean isFolderExist(String path) {
        return new File(path).isDirectory();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteFile(String path) {
        return FileUtil.deleteRecursively(new File(path));
    }
}

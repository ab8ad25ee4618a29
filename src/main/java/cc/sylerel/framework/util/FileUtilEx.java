/*
 * Tells whether a file or folder exists at the given path.
 */
package cc.sylerel.framework.util;

import java.io.File;

public class FileUtilEx {

    public static boolean isExist(String path) {
        return new File(path).exists();
    }
}

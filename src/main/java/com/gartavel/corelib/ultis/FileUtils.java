/*
 * Deletes a file when it is non-null and exists, ignoring the delete result.
 */
package com.gartavel.corelib.ultis;

import java.io.File;

public class FileUtils {
    public static void deleteFile(File path) {
        if (path != null) {
            if (path.exists()) {
                path.delete();
            }
        }
    }
}

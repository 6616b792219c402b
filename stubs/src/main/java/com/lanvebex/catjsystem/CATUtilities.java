/*
 * Stand-in for the host's utilities.
 */
package com.lanvebex.catjsystem;

import java.io.File;
import java.util.StringTokenizer;

/**
 * File look-up along a path.
 */
public class CATUtilities {

    /**
     * Looks for a file in a list of folders.
     * @param path a folder, or folders separated by File.pathSeparator
     * @param fileName the file's name relative to each folder
     * @return the first folder + fileName that exists, or null
     */
    public static File searchFile(String path, String fileName) {
        StringTokenizer folders = new StringTokenizer(path, File.pathSeparator);
        while (folders.hasMoreTokens()) {
            File file = new File(folders.nextToken(), fileName);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }
}

package com.cmcm.style.clock.support;

import com.ijinshan.common.util.StringUtils;

import java.io.File;

/**
 * This class provides utility methods for folder path name
 *
 */
public class PathUtils {
    /**
     * Inserts trailing separator character to the end of path if it does not yet have one
     *
     * @param path Directory path string
     * @return if {@code path} is not NULL nor empty the return value equals {@code path + trailing separator}
     * Otherwise return value equals to the separator
     */
    public static String addTrailingSeparator(String path) {
        String result;
        // A null or empty path gives just the separator; "a/b" gives "a/b/", and "a/b/" is
        // returned unchanged.
        if (StringUtils.isEmpty(path)) {
            result = File.separator;
        } else if (path.charAt(path.length() - 1) != File.separatorChar) {
            result = String.format("%s%s", path, File.separatorChar);
        } else {
            result = path;
        }
        return result;
    }

    /**
     * Removes the last trailing separator character from the end of the path if it has any
     *
     * @param path Directory path string
     * @return if {@code path} is not NULL nor empty the return value equals {@code path - trailing separator}
     * Otherwise return value equals to the {@code path}
     */
    public static String removeTrailingSeparator(String path) {
        String result;
        // A single character is kept as is, so the root "/" never becomes empty. Only one
        // separator is removed, so "a//" gives "a/".
        if (StringUtils.isEmpty(path) || path.length() == 1) {
            result = path;
        } else if (path.charAt(path.length() - 1) == File.separatorChar) {
            result = path.substring(0, path.length() - 1);
        } else {
            result = path;
        }
        return result;
    }

    /**
     * @param pathString the given path string
     * @return the name of the file
     */
    public static String getFileName(String pathString) {
        String result;
        if (!StringUtils.isEmpty(pathString)) {
            // With no separator the index is -1 and the whole string is returned. "a/b.txt" gives
            // "b.txt", and "a/" gives an empty string.
            int index = pathString.lastIndexOf(File.separator);
            result = pathString.substring(index + 1);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * @param pathString the given file path string
     * @return the parent path of the file. If the path has no separator after its first character,
     * the path itself is returned.
     */
    public static String getParentPath(String pathString) {
        String result;
        if (!StringUtils.isEmpty(pathString)) {
            int index = pathString.lastIndexOf(File.separator);
            // An index of 0 also returns the input, so "/a" gives "/a" while "a/b" gives "a".
            if (index > 0)
                result = pathString.substring(0, index);
            else
                result = pathString;
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Appends {@code child} string to the end of {@code parent} directory path
     *
     * @param parent Directory path string
     * @param child  Child directory or file name
     * @return String representing {@code parent/child} path string
     */
    public static String joinPath(String parent, String child) {
        String result;
        // An empty child returns the parent unchanged, even if it is null. A null parent with
        // child "c" gives "/c".
        if (!StringUtils.isEmpty(child)) {
            result = String.format("%s%s", PathUtils.addTrailingSeparator(parent), child);
        } else {
            result = parent;
        }
        return result;
    }

    /**
     * Remove the last extension string starts with '.' from the path if it has extension
     *
     * @param pathString the given file path string
     * @return the new path string without extension
     */
    public static String removeExtension(String pathString) {
        String result;
        if (!StringUtils.isEmpty(pathString)) {
            int index = pathString.lastIndexOf(".");
            // Requiring an index above 0 keeps names that start with a dot, such as ".nomedia",
            // whole. "a.txt" gives "a".
            if (index > 0)
                result = pathString.substring(0, index);
            else
                result = pathString;
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Appends {@code extension} to the path if the file in the given path has no extension
     *
     * @param srcPath   the given source path string
     * @param extension File extension string
     * @return the new path string ends with extension if it does not have extension before the last separator
     */
    public static String ensureExtension(String srcPath, String extension) {
        String extendedPath;
        // If either argument is empty, srcPath is returned unchanged.
        if (StringUtils.isEmpty(srcPath) || StringUtils.isEmpty(extension)) {
            extendedPath = srcPath;
        } else {
            int extPos = srcPath.lastIndexOf(".");
            if (extPos >= 0) {
                int sepPos = srcPath.lastIndexOf(File.separator);
                // The dot must come after the last separator to count as an extension, so "a.d/b"
                // with "txt" gives "a.d/b.txt".
                if (sepPos < extPos) {
                    extendedPath = srcPath;
                } else {
                    //the last dot is in a directory name, srcPath should add new extension
                    extendedPath = appendExtension(srcPath, extension);
                }
            } else {
                extendedPath = appendExtension(srcPath, extension);
            }
        }
        return extendedPath;
    }

    private static String appendExtension(String pathString, String extension) {
        // Extensions given as ".txt" or "txt" both produce exactly one dot.
        if (extension.length() >= 1 && extension.charAt(0) == '.') {
            return String.format("%s%s", pathString, extension);
        } else {
            return String.format("%s.%s", pathString, extension);
        }
    }

    public static String getExtension(String absolutePath) {
        String extension = null;
        if (absolutePath != null) {
            int pos = absolutePath.lastIndexOf(".");
            if (pos >= 0) {
                // "a.tar.gz" gives "gz", and a trailing dot gives an empty string. The result is
                // null when there is no dot.
                extension = absolutePath.substring(pos + 1, absolutePath.length());
            }
        }
        return extension;
    }

}

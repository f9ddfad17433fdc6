package app.io;

import java.io.File;

/**
 * General filename and filepath manipulation utilities.
 */
public class FilenameUtils {
    public static final String EXTENSION_SEPARATOR = Character.toString('.');
    private static final char SYSTEM_SEPARATOR = File.separatorChar;
    private static char OTHER_SEPARATOR;

    static {
        if (isSystemWindows()) {
            OTHER_SEPARATOR = '/';
        } else {
            OTHER_SEPARATOR = '\\';
        }
    }

    public static String getName(String filename) {
        if (filename == null) {
            return null;
        }
        // Both '/' and '\' count as separators on any platform: "a/b\c.txt" gives "c.txt", a name
        // with no separator is returned whole, and a trailing separator gives "".
        return filename.substring(indexOfLastSeparator(filename) + 1);
    }

    /**
     * Returns the index of the last directory separator character.
     * This method will handle a file in either Unix or Windows format.
     * The position of the last forward or backslash is returned.
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename  the filename to find the last path separator in, null returns -1
     * @return the index of the last separator character, or -1 if there is no such character
     */
    public static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        int lastUnixPos = filename.lastIndexOf('/');
        int lastWindowsPos = filename.lastIndexOf('\\');
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    /**
     * Determines if Windows file system is in use.
     *
     * @return true if the system is Windows
     */
    static boolean isSystemWindows() {
        // Windows is detected only from the platform's file separator character.
        return SYSTEM_SEPARATOR == '\\';
    }
}

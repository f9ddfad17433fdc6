/*
 * Takes the text after the last slash; with no slash lastIndexOf gives -1, so the whole string
 * comes back, and null stays null.
 */
package images;

import android.content.Context;

/**
 * The bundled file name of a dataset image reference: its last path segment ("images/ab/c12.png" gives "c12.png").
 */
public final class ImageNameResolver {
    private ImageNameResolver() {
    }

    public static String resolveImageName(String url, Context context) {
        if (url == null) {
            return null;
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }
}

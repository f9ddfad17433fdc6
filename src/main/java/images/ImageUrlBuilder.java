package images;

import android.content.Context;

/** URLs of the question images, which ship in the assets' images folder. */
public final class ImageUrlBuilder {
    private ImageUrlBuilder() {
    }

    public static String getImageUrl(String imagePath, Context context) {
        return "file:///android_asset/images/" + imagePath;
    }
}

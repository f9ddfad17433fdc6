/*
 * Loads an image from the app's assets images folder into an ImageView with Picasso, scaled to fit
 * inside the view.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class Utils {
    public static void loadImage(Context context, String imgSrc, ImageView view) throws Exception {
        if (TextUtils.isEmpty(imgSrc)) {
            throw new Exception("Cannot load image: " + imgSrc);
        }
        // A view that already has a drawable is left as is. An empty or null source throws first.
        if (view.getDrawable() == null) {
            Picasso.get().load("file:///android_asset/images/" + imgSrc).fit().centerInside()
                    .into(view);
        }
    }

}

/*
 * A Picasso Transformation that enlarges bitmaps no wider than bigWidth by a whole factor, keeping
 * their aspect ratio, and passes wider ones through. Picasso calls key() to cache results and
 * calls transform() with each decoded bitmap. The two thresholds are package fields, read again on
 * every transform.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import logging.Logger;

/**
 * Enlarges narrow bitmaps. With bigWidth and smallWidth left at 0, any bitmap of nonzero width is
 * returned unchanged.
 */
class ScaleTinyImagesTransformation implements Transformation
{
    /**
     * Upper limit in pixels; a source wider than this is returned as is.
     */
    float bigWidth;
    /**
     * Sources at or below this width are scaled by four, and wider ones by two.
     */
    float smallWidth;

    ScaleTinyImagesTransformation()
    {
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so the key must change if the scaling rule changes.
        return "scaleTinyToSmallImages";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth = source.getWidth();
        int targetHeight = source.getHeight();
        Logger.debug("Transform: source width: %d, height: %d", targetWidth, targetHeight);
        Bitmap result = null;

        // The test is strict, so a source exactly bigWidth wide is still scaled.
        if (targetWidth > bigWidth) {
            Logger.debug("image is big enough. Skipping resize");
            result = source;
        }
        else {
            Logger.debug("image needs resize");
            try {
                // Small images are scaled by four, larger ones by two
                int scaleRatio = targetWidth > smallWidth ? 2 : 4;
                // For example, with smallWidth 100, an 80 px wide image becomes 320 px and a 150
                // px one becomes 300 px.
                result = Bitmap.createScaledBitmap(source, targetWidth * scaleRatio, targetHeight * scaleRatio, false);
            } catch (OutOfMemoryError e) {
                // When memory runs out, the unscaled source is returned, so the image still shows
                // at its original size.
                Logger.error(e, "OOM while trying to scale image");
                if (result != null)
                    result.recycle();
                result = source;
            }
        }

        // Picasso requires the source to be recycled whenever a different bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }
}

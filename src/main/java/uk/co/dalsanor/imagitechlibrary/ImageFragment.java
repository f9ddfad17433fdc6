/*
 * Builds its one view in code, with no layout file, and gives the image source to Picasso, which
 * fills the view once the image has loaded.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

/**
 * Shows one image, loaded from the path or URL given in the "image_src" argument.
 */
public class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        // Lets the view's bounds follow the image's aspect ratio, so the view does not keep its
        // full box around a narrower image.
        imageView.setAdjustViewBounds(true);
        String src = getArguments() != null ? getArguments().getString("image_src") : null;
        // With no arguments or no source, the view is returned empty instead of failing.
        if (src != null) {
            Picasso.get().load(src).into(imageView);
        }
        return imageView;
    }
}

/*
 * Pager adapter that creates a new ImageFragment for each page. Each fragment gets that page's
 * path from imagePaths under the "image_src" argument.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * This class manages ImageFragments for image paths.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    String[] imagePaths;

    @Override
    public int getCount() {
        // The page count is the array length, so an empty array gives zero pages.
        return imagePaths.length > 0 ? imagePaths.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image_src", imagePaths[position]);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected ImagePagerAdapter() {
        super(null);
    }
}

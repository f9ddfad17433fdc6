/*
 * A WebPageFragment whose factory puts the URL string, starting position and button-bar flag into
 * its arguments. Its WebView client is a PdfAwareWebViewClient.
 */
package app.viewer;

import android.os.Bundle;

import app.docs.PdfAwareWebViewClient;
import uk.co.dalsanor.learn2.WebPageFragment;
import web.BaseWebViewClient;

/**
 * A page of the searchable document: one or more comma-separated URLs, starting at a position,
 * with PDF links opened outside the WebView.
 */
public class SearchableDocumentFragment extends WebPageFragment {

    public static SearchableDocumentFragment newInstance(String url, int firstPosition, boolean showButtonBar) {
        SearchableDocumentFragment fragment = new SearchableDocumentFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("first_position", firstPosition);
        args.putBoolean("show_button_bar", showButtonBar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseWebViewClient createWebViewClient(float yPosFraction) {
        // requireContext and requireActivity throw when the fragment is not attached, so this runs
        // only while attached. yPosFraction is passed through unchanged.
        return new PdfAwareWebViewClient(requireContext(), requireActivity(), yPosFraction);
    }
}

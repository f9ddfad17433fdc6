/*
 * Holds a constant and a nested launcher, and neither class can be instantiated. buildIntent
 * prefixes a file name with the docs_asset_url string and passes the result to createIntent, which
 * packs the start URLs and the viewer's settings into intent extras.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.content.Intent;

import com.prometric.odtt.R;

import uk.co.dalsanor.learn2.searchabledocuments.DriverTheorySearchableDocumentActivity;

/**
 * The way into the bundled searchable document: intents for the document viewer
 * (DriverTheorySearchableDocumentActivity), opened on one page or on a set of reading links.
 */
public final class DocumentActivity {
    /** Asset path of the document's index, searched by the viewer. */
    public static final String BOOK_INDEX_ASSET_PATH = "docs/index.xml";

    private DocumentActivity() {
    }

    public static final class DocumentLauncher {
        private DocumentLauncher() {
        }

        /** Opens the document at one page, given by its path under the document's base URL. */
        public static Intent buildIntent(Context context, String fileName) {
            // Plain concatenation with nothing inserted between the two parts: a name "ch1.html"
            // becomes the docs_asset_url text followed directly by "ch1.html".
            return createIntent(context, context.getString(R.string.docs_asset_url) + fileName);
        }

        /** Opens the document on the given comma-separated page URLs, with previous/next between them. */
        public static Intent createIntent(Context context, String urlLinks) {
            Intent intent = new Intent(context, DriverTheorySearchableDocumentActivity.class);
            intent.putExtra("startingUrl", urlLinks);
            // The title and the URL base are passed as resource ids, which are ints, not as
            // resolved text.
            intent.putExtra("title", R.string.title_documents);
            intent.putExtra("urlBasePattern", R.string.docs_asset_url);
            intent.putExtra("bookIndexAssetPath", BOOK_INDEX_ASSET_PATH);
            // Search is switched on for every intent built here.
            intent.putExtra("search_enabled", true);
            return intent;
        }
    }
}

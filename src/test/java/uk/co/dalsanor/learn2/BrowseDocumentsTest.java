/*
 * Covers the bundled document viewer from three sides. The first test goes from a question's hint
 * dialog to the viewer's intent, pages through the two linked pages, and sends a search into the
 * running viewer. The second queries BookIndexSearcher directly on the bundled index. The third
 * builds PDF intents before and after a PDF viewer is registered, and checks that a page link to a
 * missing PDF is consumed without starting anything. The tests share only the app context and the
 * asset base URL.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prometric.odtt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.docs.BookIndexFragment;
import app.docs.BookIndexSearcher;
import app.docs.PdfAwareWebViewClient;
import app.docs.PdfIntents;
import uk.co.dalsanor.imagitechlibrary.model.HintDialogFragment;
import uk.co.dalsanor.learn2.searchabledocuments.DriverTheorySearchableDocumentActivity;
import uk.co.dalsanor.searchabledocuments.BookIndexEntry;

/** The bundled document: reading links into the viewer, its index search, and PDFs through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class BrowseDocumentsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every bundled page lives under this asset URL, and startingUrl joins several such URLs with
     * commas.
     */
    private static final String BASE = "file:///android_asset/docs/";

    @Test
    public void furtherReadingOpensTheViewerOnTheLinkedPagesAndItsSearchListsMatches() {
        ((LearnApplicationBase) context).refreshDatabase(); // as SplashActivity does before any screen
        ArrayList<String> ids = new ArrayList<>();
        ids.add("QBW006"); // the bundled dataset links it to two pages
        QuestionActivity host = Robolectric.buildActivity(QuestionActivity.class,
                QuestionActivity.QuestionActivityIntents.searchIntent(context, ids)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The hint button shows a HintDialogFragment tagged "dialog_hint", which is looked up by
        // that tag next.
        host.findViewById(R.id.button_hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HintDialogFragment hint = (HintDialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog_hint");
        ((AlertDialog) hint.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(DriverTheorySearchableDocumentActivity.class.getName(), open.getComponent().getClassName());
        // Both pages come in one comma-separated extra, in order, and the first one is loaded
        // first.
        assertEquals(BASE + "alertness.html," + BASE + "rules_of_the_road.html", open.getStringExtra("startingUrl"));

        // The controller is kept so the search intent can later be delivered to this same viewer
        // through newIntent.
        ActivityController<DriverTheorySearchableDocumentActivity> controller =
                Robolectric.buildActivity(DriverTheorySearchableDocumentActivity.class, open).setup();
        DriverTheorySearchableDocumentActivity viewer = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = viewer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(page instanceof WebPageFragment);
        // With two starting pages, the page fragment has to show its Previous/Next bar.
        assertTrue(((WebPageFragment) page).shouldShowNavigation());
        WebView web = page.requireView().findViewById(R.id.webView);
        assertEquals(BASE + "alertness.html", shadowOf(web).getLastLoadedUrl());
        // The viewer's title is the documents title, not a page's own title.
        assertEquals(context.getString(R.string.title_documents), viewer.getTitle().toString());

        // Next: at once and once its page has loaded, the bar shows page 2 of 2 with only Previous on; Previous goes back.
        TextView label = page.requireView().findViewById(R.id.pageLabel);
        View previous = page.requireView().findViewById(R.id.previousButton), next = page.requireView().findViewById(R.id.nextButton);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks(); // each load from now on finishes, as on a device
        next.performClick();
        assertEquals("Page 2 of 2", label.getText().toString()); // at once, before the posted load runs
        assertTrue(previous.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Page 2 of 2", label.getText().toString());
        assertTrue(previous.isEnabled());
        // On the last page, Next is disabled while Previous stays on.
        assertFalse(next.isEnabled());
        previous.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BASE + "alertness.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Page 1 of 2", label.getText().toString());

        // An ACTION_SEARCH intent with a query, delivered to the running viewer, makes it show a
        // BookIndexFragment tagged "results".
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tyre"));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment results = viewer.getSupportFragmentManager().findFragmentByTag("results");
        assertTrue(results instanceof BookIndexFragment);
        // The matches are passed to the results fragment as a parcelable list under "entries".
        List<BookIndexEntry> entries = results.requireArguments().getParcelableArrayList("entries");
        assertEquals(1, entries.size());
        assertEquals("safety_and_your_vehicle.html", entries.get(0).path);
    }

    @Test
    public void indexSearchMatchesWordStartsInTitleOrKeywords() {
        BookIndexSearcher searcher = new BookIndexSearcher(context, DocumentActivity.BOOK_INDEX_ASSET_PATH);
        List<String> titles = new ArrayList<>();
        // "ROAD" in capitals still finds "Rules of the road", so case is ignored.
        for (BookIndexEntry entry : searcher.search("ROAD")) titles.add(entry.title);
        assertEquals(1, titles.size());
        assertEquals("Rules of the road", titles.get(0));
        // "oad" is inside "road" but not at the start of a word, so it matches nothing.
        assertTrue(searcher.search("oad").isEmpty());
        // A single letter matches every entry with a word starting with it, two in the bundled
        // index.
        assertEquals(2, searcher.search("b").size());
    }

    @Test
    public void pdfLinksOpenThroughTheFileProviderOrOfferAViewer() {
        Intent noViewer = PdfIntents.buildPdfIntent(context, "PDF/charter.pdf", false);
        // With false as the last argument, the result is a market search for PDF apps rather than
        // the document.
        assertEquals(Uri.parse("market://search?q=pdf&c=apps"), noViewer.getData());

        ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.Viewer");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // resolveActivity only matches activities in the default category, so without this the
        // viewer would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT); // resolveActivity only matches default activities
        try {
            filter.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        Intent view = PdfIntents.buildPdfIntent(context, "PDF/charter.pdf", true);
        // The document is shared through a content URI whose authority is the package name.
        assertEquals("content", view.getData().getScheme());
        assertEquals(context.getPackageName(), view.getData().getAuthority());
        // The asset is copied into cache/docs under its own file name, and the copy has to be
        // non-empty.
        File copy = new File(new File(context.getCacheDir(), "docs"), "charter.pdf");
        assertTrue(copy.length() > 0);

        // A page's link to a PDF that can't be copied opens nothing, and the page stays.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebView page = new WebView(host);
        page.loadUrl(BASE + "alertness.html");
        // handleUrl returns true for a PDF link even when the file cannot be copied, so the
        // WebView does not navigate away from the page.
        assertTrue(new PdfAwareWebViewClient(host, null, 0).handleUrl(page, BASE + "PDF/missing.pdf"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}

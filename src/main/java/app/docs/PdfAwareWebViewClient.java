/*
 * Handles links in a document WebView. Links to PDF files under a PDF/ folder are sent to an
 * external viewer. After each page load it sets the action bar title, applies a saved scroll
 * fraction once, and refreshes navigation on the current page fragment. The PDF path is built from
 * the current page's asset folder plus the link's PDF/ part, then passed to PdfIntents, which
 * copies the file and builds the view intent. All other URLs go to the base client.
 */
package app.docs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.BaseWebViewClient;

import uk.co.dalsanor.learn2.WebPageFragment;

import logging.Logger;

public class PdfAwareWebViewClient extends BaseWebViewClient {
    /**
     * The greedy start makes group 1 begin at the last "PDF/" and run through ".pdf", so
     * "../PDF/guide.pdf" gives "PDF/guide.pdf".
     */
    public static final Pattern PDF_PATTERN = Pattern.compile(".*(PDF/.*\\.pdf)");
    protected final FragmentActivity activity;
    protected float scrollPosition;

    public PdfAwareWebViewClient(Context context, FragmentActivity activity, float scrollPosition) {
        super(context);
        this.activity = activity;
        this.scrollPosition = scrollPosition;
    }

    @Override
    public boolean handleUrl(WebView view, String zoomUrl) {

        Matcher urlMatcher = PDF_PATTERN.matcher(zoomUrl);
        Context c = view.getContext();

        if (urlMatcher.matches()) {
            String pdfRelativeFile = urlMatcher.group(1);
            Logger.debug("pdf relative file: %s", pdfRelativeFile);

            String url = view.getOriginalUrl();
            Logger.debug("url: %s", url);
            // Takes the folder between "android_asset/docs/" (19 characters) and the last slash,
            // so ".../android_asset/docs/b1/page.html" gives "b1/".
            String building = url.substring(
                url.lastIndexOf("android_asset/docs/") + 19,
                url.lastIndexOf("/") + 1
            );
            if (pdfRelativeFile != null) {
                String relativePath = building + pdfRelativeFile;
                // %20 is turned back into spaces. A file name containing "charter" also shows a
                // reminder to print.
                Intent intent = PdfIntents.buildPdfIntent(
                    c, relativePath.replace("%20", " "),
                        pdfRelativeFile.contains("charter")
                );
                // No intent when the PDF could not be copied; the error is already logged.
                if (intent != null) {
                    c.startActivity(intent);
                }

                // The URL is reported as handled even when no intent could be built.
                return true;
            }
        }

        return super.handleUrl(view, zoomUrl);
    }

    @Override
    public void onPageFinished(final WebView webView, String url) {
        super.onPageFinished(webView, url);

        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) this.activity;
            compatActivity.getSupportActionBar().setTitle(webView.getTitle());
        }

        // A positive fraction is applied once, 300 ms after the load, and then cleared so later
        // page loads do not jump again.
        if (scrollPosition > 0) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int fileScrollY = scrollPositionFor(webView, scrollPosition);
                    webView.setScrollY(fileScrollY);
                    scrollPosition = 0;
                }
            }, 300);
        }

        if (!TextUtils.isEmpty(url)) {
            if (activity instanceof SearchActivityBase) {
                SearchActivityBase searchActivity = (SearchActivityBase) activity;

                Fragment webFragment = searchActivity.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);

                if (webFragment instanceof WebPageFragment) {
                    WebPageFragment pageFragment = (WebPageFragment) webFragment;
                    if (pageFragment.shouldShowNavigation()) {
                        pageFragment.updateNavigation();
                    }
                }
            }
        }
    }

    /**
     * Turns a fraction of the page into a scroll offset: with top 0 and content height 2000, 0.25
     * gives 500.
     */
    private static int scrollPositionFor(WebView webView, float percentFromTop) {
        int startScrollPosition = webView.getTop();
        int contentAvailableForScroll = webView.getContentHeight() - startScrollPosition;
        return Math.round(startScrollPosition + contentAvailableForScroll * percentFromTop);
    }
}

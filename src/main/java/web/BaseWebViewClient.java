/*
 * WebViewClient that sends the String form of shouldOverrideUrlLoading to handleUrl. A false
 * result from handleUrl lets the WebView load the link itself.
 */
package web;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient whose link handling subclasses extend through handleUrl. By default every link
 * loads in the same WebView.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    /** Returns true when the link was handled here and the WebView must not load it. */
    public boolean handleUrl(WebView view, String url) {
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}

/*
 * Displays the URLs from the url argument, split by AssetLinks.splitByComma, one at a time in a
 * WebView, with a previous and next bar and a page label when navigation is enabled. loadPage
 * posts each load and sets currentIndex at once; updateNavigation later resyncs the index from the
 * URL the WebView reports. The page index, the scroll fraction and the WebView state survive
 * recreation. Subclasses supply the WebViewClient, which receives the saved fraction. Methods that
 * touch webView or the buttons need onViewCreated to have run first.
 */
package uk.co.dalsanor.learn2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bricolsoftconsulting.webview.WebViewEx;

import java.util.Arrays;

import app.docs.LayoutIds;
import app.docs.StringIds;
import app.docs.ViewIds;
import logging.Logger;
import web.BaseWebViewClient;

/**
 * General purpose fragment for any web page. Can optionally handle multiple URLs with previous and next buttons.
 */
abstract public class WebPageFragment extends Fragment implements View.OnClickListener {
	private WebViewEx webView;
	private String[] urls;
	private View nextButton, previousButton;
	private TextView pageLabel;
	/**
	 * Zero-based index into urls of the page shown or about to be loaded.
	 */
	private int currentIndex = 0;
	/**
	 * Defaults to true when arguments exist but omit the key, and stays false when there are no
	 * arguments at all.
	 */
	private boolean showButtonBar;
	/**
	 * True from loadPage until its posted load runs; the WebView still reports the previous URL.
	 */
	private boolean loadPending;

	public WebPageFragment() {
	}

	/**
	 * Scroll offset below the view's top edge divided by the content height; with scrollY 500, top
	 * 100 and content height 2000 this gives 0.2.
	 */
	private static float getScrollFraction(final WebView view) {
		float webViewTop = view.getTop();
		float webViewContentHeight = view.getContentHeight();
		return ((view.getScrollY() - webViewTop) / webViewContentHeight);
	}

	private boolean hasMultipleUrls() {
		return (urls != null && urls.length > 1);
	}

	private void loadPage(int index) {
		if (urls == null || urls.length == 0) {
			throw new IllegalStateException("No Urls loaded in!");
		}

		// An index past the end is clamped to the last URL, so index 5 of 3 URLs loads index 2.
		if (index > urls.length - 1) {
			Logger.warn("Can't load a URL at " + index + " from " + Arrays.toString(urls) + ". Setting to last entry");
			index = urls.length - 1;
		}

		final String url = urls[index];

		// An empty entry loads nothing and leaves the previous page in the WebView, yet it still
		// becomes the current index.
		if (!TextUtils.isEmpty(url)) {
			loadPending = true;
			// The load runs later on the view's queue, so the updateNavigation call below still
			// sees the old URL.
			webView.post(new Runnable() {
				@Override
				public void run() {
					loadPending = false;
					webView.loadUrl(url);
				}
			});
		}

		currentIndex = index;

		if (shouldShowNavigation()) {
			updateNavigation();
		}
	}

	/**
	 * Returns true only when the WebView stepped back in its own history; false leaves the back
	 * press to the caller, including when another fragment sits on the back stack.
	 */
	public boolean handleBack() {
		FragmentManager fragmentManager = getFragmentManager();
		int count = fragmentManager.getBackStackEntryCount();
		if (count > 0) {
			// We are no longer displaying this WebView so let's not try and go back on it
			return false;
		}

		// Let WebView handle its own history
		boolean canGoBack = webView.canGoBack();

		if (canGoBack) {
			webView.goBack();
		}

		return canGoBack;
	}

	public boolean hasNext() {
		return currentIndex < urls.length - 1;
	}

	public boolean hasPrevious() {
		return currentIndex > 0;
	}

	@Override
	public void onClick(View view) {
		if (urls == null) {
			return;
		}

		if (view.getId() == ViewIds.previousButton) {
			if (hasPrevious()) {
				loadPage(currentIndex - 1);
			}
		} else if (view.getId() == ViewIds.nextButton) {
			if (hasNext()) {
				loadPage(currentIndex + 1);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		if (args != null) {
			urls = AssetLinks.splitByComma(args.getString("url"));
			// first_position picks the starting page; a saved url_index below overrides it when
			// the fragment is recreated.
			currentIndex = args.getInt("first_position", currentIndex);
			showButtonBar = args.getBoolean("show_button_bar", true);
		}

		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("url_index", currentIndex);
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.webPageFragment, container, false);
	}

	@Override
	public void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		webView.reload();
		super.onPause();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	public void onResume() {
		super.onResume();

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved as a fraction of the content height and handed to the new WebViewClient on
		// recreation.
		float yPosFraction = getScrollFraction(webView);
		outState.putInt("url_index", currentIndex);
		outState.putFloat("progress_y", yPosFraction);

		Bundle webViewBundle = new Bundle();
		// The WebView's history and current page go into a nested bundle, and onViewCreated
		// restores from it instead of reloading.
		webView.saveState(webViewBundle);
		outState.putBundle("webview_state", webViewBundle);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		// These lookups must come before loadPage and updateNavigation below, which use webView
		// and the buttons.
		webView = view.findViewById(ViewIds.webView);
		final View buttonBar = view.findViewById(ViewIds.buttonBar);
		previousButton = buttonBar.findViewById(ViewIds.previousButton);
		nextButton = buttonBar.findViewById(ViewIds.nextButton);
		pageLabel = buttonBar.findViewById(ViewIds.pageLabel);

		super.onViewCreated(view, savedInstanceState);

		float yPosFraction = savedInstanceState == null ? 0 : savedInstanceState.getFloat("progress_y");
		BaseWebViewClient webViewClient = createWebViewClient(yPosFraction);
		webView.setWebViewClient(webViewClient);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		// Restored WebView state replaces a fresh load; without that state, the saved index is
		// loaded again.
		if (savedInstanceState != null) {
			Bundle webViewBundle = savedInstanceState.getBundle("webview_state");

			if (webViewBundle != null) {
				webView.restoreState(webViewBundle);

				if (shouldShowNavigation()) {
					updateNavigation();
				}
			} else {
				loadPage(currentIndex);
			}
		} else {
			loadPage(currentIndex);
		}

		// Listeners are attached only when navigation is shown, so with a single URL the buttons
		// do nothing.
		if (shouldShowNavigation()) {
			Logger.debug("Has multiple URLs!");
			buttonBar.setVisibility(View.VISIBLE);
			previousButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
		}
	}

	protected abstract BaseWebViewClient createWebViewClient(final float yPosFraction);

	public boolean shouldShowNavigation() {
		return showButtonBar && hasMultipleUrls();
	}

	/**
	 * currentIndex is reset to the entry matching the WebView's current URL, so after a restore
	 * or a finished load the label and buttons follow the page actually shown. While a load posted
	 * by loadPage has yet to run, the index that loadPage set stands. For example, index
	 * 1 of 3 URLs shows page 2 of 3.
	 */
	public void updateNavigation() {
		int count = urls == null ? 0 : urls.length;
		final String currentUrl = webView.getUrl();

		if (!loadPending && !TextUtils.isEmpty(currentUrl)) {
			// The loop does not break, so a URL listed twice resolves to its last position.
			for (int i = 0; i < urls.length; i++) {
				if (currentUrl.equals(urls[i])) {
					currentIndex = i;
				}
			}
		}

		previousButton.setEnabled(hasPrevious());
		nextButton.setEnabled(hasNext());
		int currentPage = currentIndex + 1;
		pageLabel.setText(getString(StringIds.app_subtitle, currentPage, count));
	}
}

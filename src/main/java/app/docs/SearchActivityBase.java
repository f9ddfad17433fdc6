/*
 * Base activity for browsing a set of documents with search. It reads its setup from the launch
 * intent extras, shows the starting page or a preset result list, and runs searches through a
 * BookIndexSearcher. Results go to a BookIndexFragment. On layouts that have a results frame, the
 * list sits beside the page of the first hit; otherwise it replaces the page. Choosing an entry
 * asks the subclass, through createFragment, for a page fragment built from every result URL
 * joined by commas. Back-stack changes keep the results pane and options menu in step with whether
 * a results fragment exists.
 */
package app.docs;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.learn2.AssetLinks;
import uk.co.dalsanor.learn2.WebPageFragment;
import uk.co.dalsanor.searchabledocuments.BookIndexEntry;

import logging.Logger;

public abstract class SearchActivityBase extends AppCompatActivity implements BookIndexFragment.OnEntryClickListener, FragmentManager.OnBackStackChangedListener {
    private MenuItem searchItem;
    private SearchView searchView;
    private String query;
    private String bookIndexAssetPath;
    private String startingUrl;
    private BookIndexSearcher searcher;
    /**
     * Non-null only in two-pane layouts that contain a results frame; the layout choices below
     * test it.
     */
    private View resultsContainer;
    /**
     * Resource id of the base URL string that entry paths are appended to.
     */
    private int urlBasePattern;
    /**
     * Comes from the search_enabled extra, true by default. When false, no search menu is built.
     */
    private boolean searchEnabled;

    private void searchFor(String query) {
        ArrayList<BookIndexEntry> results = searcher.search(query);
        // The searcher returns a list on every path, so showResults always gets at least one
        // entry, which the two-pane branch relies on.
        if (results != null && results.size() == 0) {
            Toast.makeText(this, "No results found", Toast.LENGTH_LONG).show();
        } else {
            showResults(results);
        }
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The query is kept so onCreateOptionsMenu can put it back into the search view.
            query = intent.getStringExtra(SearchManager.QUERY);
            searchFor(query);
        }
    }

    private boolean hasResultsFragment() {
        return (getSupportFragmentManager().findFragmentByTag("results") != null);
    }

    private boolean isResultsShowing() {
        Fragment results = getSupportFragmentManager().findFragmentByTag("results");
        // Counts as showing only when the results fragment is visible and the results frame itself
        // is VISIBLE.
        return (results != null && results.isVisible() && resultsContainer != null && resultsContainer.getVisibility() == View.VISIBLE);
    }

    private void toggleResults() {
        if (resultsContainer == null) return;
        resultsContainer.setVisibility(isResultsShowing() ? View.GONE : View.VISIBLE);
        // Rebuilds the menu so the info and list items swap to match the new visibility.
        supportInvalidateOptionsMenu();
    }

    private void showResults(ArrayList<BookIndexEntry> results) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (resultsContainer != null) {
            // two-pane layout: the result list beside the first matching page
            String url = AssetLinks.resolveUrl(this, results.get(0).path, urlBasePattern);
            // Both replacements share one back-stack entry. One back press therefore brings back
            // the earlier page and removes the list, and onBackStackChanged then hides the pane.
            transaction.replace(ViewIds.results_frame, BookIndexFragment.newInstance(results, urlBasePattern), "results")
                    .replace(ViewIds.content_frame, createFragment(url, 0, false))
                    .addToBackStack("backstack_results");
        } else {
            // In single-pane mode the list takes the page's place, and back returns to the page.
            transaction.replace(ViewIds.content_frame, BookIndexFragment.newInstance(results, urlBasePattern), "results")
                    .addToBackStack("backstack_results");
        }
        transaction.commit();
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    @Override
    public void onEntrySelected(List<BookIndexEntry> matchingFiles, int position) {
        // The tapped index goes to the page fragment as its scroll position, alongside every
        // result URL.
        String url = joinEntryNames(matchingFiles, urlBasePattern);
        showFragment(url, position,true);
    }

    protected boolean isStartingFragmentActive() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
        // True only when the content frame holds an added WebPageFragment whose handleBack returns
        // true.
        return (fragment instanceof WebPageFragment && fragment.isAdded() && ((WebPageFragment) fragment).handleBack());
    }

    public String joinEntryNames(List<BookIndexEntry> entries, int baseUrlResourceId) {
        String baseUrl = getString(baseUrlResourceId);
        List<String> urls = new ArrayList<>(entries.size());
        for (BookIndexEntry entry : entries) {
          urls.add(baseUrl + entry.path);
        }
        // Joins the entry URLs with commas: base "b/" with paths "1.html" and "2.html" gives
        // "b/1.html,b/2.html".
        return TextUtils.join(",", urls);
    }

    public void showFragment(String url, int scrollPosition, boolean isFromSearch) {
        FragmentManager fm = getSupportFragmentManager();
        boolean hasResultsPane = (resultsContainer != null);
        // The page is flagged new unless the layout has a results pane and search is enabled, that
        // is, unless it is shown beside a results list.
        boolean isNew = !hasResultsPane || !searchEnabled;
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = createFragment(url, scrollPosition, isNew);
        transaction.replace(ViewIds.content_frame, fragment);
        // Only picks from a single-pane search are added to the back stack, so back returns to the
        // list. In two-pane mode the list stays and only the page is swapped.
        if (isFromSearch && !hasResultsPane) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Lets the current page fragment handle back first; only when it does not
     * is the default back behaviour used.
     **/
    @Override
    public void onBackPressed() {
        if (!isStartingFragmentActive()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        Logger.debug("onBackStackChanged() called");

        supportInvalidateOptionsMenu();

        if (resultsContainer != null) {
            // The pane follows whether a results fragment exists, so popping the results
            // transaction hides it.
            boolean isVisible = hasResultsFragment();

            Logger.debug("results visible: %b", isVisible);

            resultsContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated layout decides one or two panes, because only two-pane layouts contain the
        // results frame.
        setContentView(LayoutIds.activity_search);
        resultsContainer = findViewById(ViewIds.results_frame);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        supportInvalidateOptionsMenu();
        Bundle extras = getIntent().getExtras();
        // The launch intent must carry extras. urlBasePattern and title are resource ids.
        urlBasePattern = extras.getInt("urlBasePattern");
        bookIndexAssetPath = extras.getString("bookIndexAssetPath");
        searchEnabled = extras.getBoolean("search_enabled", true);
        setTitle(extras.getInt("title"));
        // Starting content is set only on a fresh start; after recreation the fragment manager
        // restores the fragments.
        if (savedInstanceState == null) {
            // startingUrl may arrive as a string resource id or as a plain string under the same
            // key. An id of zero falls back to reading the string.
            int startingUrlId = extras.getInt("startingUrl", 0);
            if (startingUrlId != 0) {
                startingUrl = getString(startingUrlId);
            } else {
                startingUrl = extras.getString("startingUrl");
            }
            // With no starting URL, a preset result list opens at starting_position. With neither,
            // no page is shown.
            if (startingUrl == null || startingUrl.isEmpty()) {
                ArrayList<BookIndexEntry> resultList = extras.getParcelableArrayList("starting_results");
                if (resultList != null) {
                    int position = extras.getInt("starting_position", 0);
                    String url = joinEntryNames(resultList, urlBasePattern);
                    showFragment(url, position, false);
                }
            } else {
                showFragment(startingUrl, 0, false);
            }
        }
        // Created before handleIntent, which needs it when the activity is launched by a search.
        searcher = new BookIndexSearcher(getApplicationContext(), bookIndexAssetPath);
        handleIntent(getIntent());
    }

    /**
     * Subclasses build the page fragment. scrollPosition is the tapped index or a starting
     * position, and isNew is false when the page is shown beside a results list.
     */
    protected abstract Fragment createFragment(String url, int scrollPosition, boolean isNew);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!searchEnabled) {
            return super.onCreateOptionsMenu(menu);
        }
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.SEARCH_MENU, menu);

        searchItem = menu.findItem(ViewIds.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // After a search, shows the query again in the expanded view without submitting it a
        // second time.
        if (!TextUtils.isEmpty(query)) {
            searchItem.expandActionView();
            searchView.setQuery(query, false);
            searchView.clearFocus();
        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both the info item and the list item toggle the results pane; onPrepareOptionsMenu shows
        // at most one of them.
        if (item.getItemId() == ViewIds.action_info || item.getItemId() == ViewIds.action_list) {
            toggleResults();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!searchEnabled) {
            return super.onPrepareOptionsMenu(menu);
        }
        final MenuItem infoItem = menu.findItem(ViewIds.action_info);
        final MenuItem listItem = menu.findItem(ViewIds.action_list);
        if (infoItem != null && listItem != null) {
            boolean hasResults = hasResultsFragment();
            boolean resultsVisible = (resultsContainer != null && resultsContainer.getVisibility() == View.VISIBLE);
            // Info shows while the pane is open, and list shows while results exist but the pane
            // is hidden. Both are hidden when there is no results fragment.
            infoItem.setVisible(hasResults && resultsVisible);
            listItem.setVisible(hasResults && !resultsVisible);
        }
        // hide menu if appname string is empty, means no title will be visible
        if (TextUtils.isEmpty(getString(StringIds.app_name))) {
            MenuItem hideItem = menu.findItem(ViewIds.action_app_title);
            if (hideItem != null) {
                hideItem.setVisible(false);
            }
        }


        return true;
    }
}

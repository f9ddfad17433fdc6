/*
 * Constants that hold the same values as the app's R.id entries used by the document screens. They
 * cover the content and results frames, the index grid, the menu actions, and the web page's
 * WebView, button bar, previous and next buttons, and page label.
 */
package app.docs;

import com.prometric.odtt.R;

/** View and menu item ids used by the searchable document screens. */
public final class ViewIds {
    public static final int content_frame = R.id.content_frame;
    public static final int results_frame = R.id.results_frame;
    public static final int entries_grid = R.id.entries_grid;
    public static final int action_search = R.id.action_search;
    public static final int action_info = R.id.action_info;
    public static final int action_list = R.id.action_list;
    public static final int action_app_title = R.id.action_app_title;
    public static final int webView = R.id.webView;
    public static final int buttonBar = R.id.buttonBar;
    public static final int previousButton = R.id.previousButton;
    public static final int nextButton = R.id.nextButton;
    public static final int pageLabel = R.id.pageLabel;

    private ViewIds() {
    }
}

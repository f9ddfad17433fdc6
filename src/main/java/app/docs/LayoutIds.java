/*
 * Constants that hold the same values as the app's R.layout ids for the document screens. The
 * class cannot be instantiated.
 */
package app.docs;

import com.prometric.odtt.R;

/** Layouts used by the searchable document screens. */
public final class LayoutIds {
    public static final int activity_search = R.layout.activity_search;
    public static final int fragment_book_index = R.layout.fragment_book_index;
    public static final int item_book_index_entry = R.layout.item_book_index_entry;
    public static final int webPageFragment = R.layout.fragment_web_page;

    private LayoutIds() {
    }
}

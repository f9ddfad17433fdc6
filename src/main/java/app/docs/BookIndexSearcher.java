/*
 * Finds book index entries whose title or keywords contain a word beginning with the query, and
 * returns them sorted in natural order by title. The loader is asked to make sure the index is
 * loaded before each search. An empty query gives an empty list. Any error while loading or
 * matching is logged and also gives an empty list.
 */
package app.docs;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import loader.BaseLoader;

import uk.co.dalsanor.searchabledocuments.BookIndexEntry;

import logging.Logger;

public class BookIndexSearcher {
    public final BaseLoader<BookIndex> bookIndex;

    public BookIndexSearcher(Context context, String bookIndexAssetPath) {
        bookIndex = new BookIndexLoader(bookIndexAssetPath, context);
    }

    public ArrayList<BookIndexEntry> search(String query) {

        ArrayList<BookIndexEntry> results = new ArrayList<>();

        if (TextUtils.isEmpty(query)) {
            return new ArrayList<>();
        }

        try {
            bookIndex.ensureLoaded();
            List<BookIndexEntry> entries = bookIndex.getResult().entries;
            // Quoting makes the query literal. The leading \b makes the match start at a word
            // boundary, so "cat" matches "the cat" and "catalog" but not "bobcat". DOTALL lets
            // fields span several lines.
            Pattern pattern = Pattern.compile(".*\\b" + Pattern.quote(query) + ".*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

            for (BookIndexEntry entry : entries) {
                // An entry counts if either non-empty field matches. Because && binds tighter than
                // ||, each emptiness check guards only its own field.
                if (
                    !TextUtils.isEmpty(entry.title) && pattern.matcher(entry.title).matches() ||
                    !TextUtils.isEmpty(entry.keywords) && pattern.matcher(entry.keywords).matches()
                ) {
                    results.add(entry);
                }
            }

            // Text runs compare by US-locale collation and digit runs by value, so "Part 2" sorts
            // before "Part 10".
            final NaturalOrderComparator comparator = new NaturalOrderComparator(Locale.US);

            Collections.sort(results, new Comparator<BookIndexEntry>() {
                @Override
                public int compare(BookIndexEntry bookIndexEntry, BookIndexEntry bookIndexEntry1) {
                    return comparator.compare(bookIndexEntry.title, bookIndexEntry1.title);
                }
            });

            return results;
        } catch (Exception x) {
            Logger.error(x, "Failed to parse");
            return new ArrayList<>();
        }
    }
}

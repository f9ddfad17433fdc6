/*
 * Loads a book index from a file in the app's assets. It hands the opened stream to the inherited
 * parse step, with BookIndex.class given as the target type.
 */
package app.docs;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import loader.BaseLoader;

class BookIndexLoader extends BaseLoader<BookIndex> {
    private final String indexPath;

    public BookIndexLoader(String assetPath, Context context) {
        super(context, BookIndex.class);
        this.indexPath = assetPath;
    }

    @Override
    public void loadData() throws IOException {
        // The path is relative to the assets root, and a missing file throws IOException out of
        // loadData.
        InputStream indexStream = getContext().getResources().getAssets().open(indexPath);
        parse(indexStream);
    }
}

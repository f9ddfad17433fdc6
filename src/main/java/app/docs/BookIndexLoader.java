package app.docs;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import lc.BaseLoader;

class BookIndexLoader extends BaseLoader<BookIndex> {
    private final String indexPath;

    public BookIndexLoader(String assetPath, Context context) {
        super(context, BookIndex.class);
        this.indexPath = assetPath;
    }

    @Override
    public void loadData() throws IOException {
        // openFd works only for assets that are stored uncompressed in the package.
        InputStream indexStream = getContext().getResources().getAssets().openFd(indexPath).createInputStream();
        parse(indexStream);
    }
}

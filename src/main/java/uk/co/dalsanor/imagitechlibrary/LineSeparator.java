/*
 * Plain View subclass that adds nothing beyond a context-only constructor.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.view.View;

public class LineSeparator extends View {

    public LineSeparator(Context context) {
        super(context);
    }
}

/*
 * Returns the Intent built by DocumentActivity.DocumentLauncher.buildIntent for the given file
 * name.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.content.Intent;

public class DocumentIntentFactory {
    public static Intent createIntent(Context applicationContext, String fileName) {
        return DocumentActivity.DocumentLauncher.buildIntent(applicationContext, fileName);
    }
}

/*
 * Turns a bundled PDF asset into an intent for an external viewer. The asset is copied into a docs
 * folder in the cache directory and exposed through a FileProvider, with the package name as its
 * authority. The viewer therefore receives a content URI with read permission. When no viewer app
 * exists, a store search intent is returned instead. Any failure is logged and gives null.
 */
package app.docs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.io.FilenameUtils;
import app.io.IOUtils;

import logging.Logger;

public class PdfIntents {

    public static Uri assetToSharedUri(Context context, String assetFile, String authority) throws IOException {
        File docsDir = new File(context.getCacheDir(), "docs");
        // The result is ignored; mkdir returns false when the folder already exists.
        docsDir.mkdir();
        String name = FilenameUtils.getName(assetFile);
        // Only the file name is kept, so assets with the same name in different folders share one
        // cache file, which each copy overwrites.
        File filename = new File(docsDir, name);
        String relativePath = assetFile.replaceAll("%20", " ");
        // Asset paths are resolved under docs/, so "b1/PDF/a.pdf" opens "docs/b1/PDF/a.pdf".
        if (!assetFile.startsWith("docs/")) {
            relativePath = "docs/" + relativePath;
        }
        // Both streams are closed even when opening or copying fails.
        try (FileOutputStream output = new FileOutputStream(filename);
             InputStream inputStream = context.getAssets().open(relativePath)) {
            Logger.debug("relativePath: %s. stream: %s", relativePath, inputStream);
            IOUtils.copy(inputStream, output);
            output.flush();
        }
        return FileProvider.getUriForFile(context, authority, filename);
    }

    @SuppressLint("QueryPermissionsNeeded")
    public static Intent buildPdfIntent(Context context, String assetFile, boolean showPrintDirections) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("application/pdf");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            PackageManager pm = context.getPackageManager();
            // The viewer check runs on a type-only intent before any copying, so nothing is copied
            // when no viewer exists.
            if (intent.resolveActivity(pm) != null) {
    	        Uri uri = assetToSharedUri(context, assetFile, context.getApplicationContext().getPackageName());
    	        intent.setDataAndType(uri, "application/pdf");
                if (showPrintDirections) {
                  Toast.makeText(context, "Print this document for a permanent record", Toast.LENGTH_LONG).show();
                }
      	  	    return intent;
        	} else {
                Toast.makeText(context, "Please install a PDF viewer to read this document.", Toast.LENGTH_LONG).show();
        	    Intent notFound = new Intent(Intent.ACTION_VIEW);
        	    notFound.setData(Uri.parse("market://search?q=pdf&c=apps"));
        	    // The fallback carries no PDF, and the caller starts it as it is.
        	    return notFound;
            }
        } catch (Exception ex) {
        	Logger.error(ex, "Problem loading PDF: %s due to an Exception", assetFile);
        	return null;
        }
    }
}

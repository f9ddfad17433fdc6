/*
 * Extends SQLiteOpenHelper with a clearUserData hook that does nothing here, so subclasses
 * override it for their own tables.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Base of the app's SQLite helpers. */
public abstract class ADbHelper extends SQLiteOpenHelper {
    /**
     * The version goes to SQLiteOpenHelper, which compares it with the stored version to decide
     * whether to create or upgrade.
     */
    public ADbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /** Removes the user's rows; subclasses add their own tables. */
    public void clearUserData(SQLiteDatabase db) {
    }
}

/*
 * Gives database code a Context and readable and writable SQLiteDatabase handles.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface IBaseDBReferencer {
    Context getContext();

    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();
}

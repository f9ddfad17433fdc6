/*
 * Contract for a SQLite table holding entries of one UniquelyIdentifiable type. It covers creating
 * the table, inserting or saving entries, and looking them up by row id, name, unique id or a key.
 * It also covers querying with a where clause, args and projection, and mapping Cursor rows to
 * entries and entries to ContentValues.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public interface IDbTable<T extends UniquelyIdentifiable>
{
    //-- Meta -----------------------------------------------------------------
    String getTableName();

    void createTable(SQLiteDatabase db);

    //-- CREATE ---------------------------------------------------------------
    long insert(T entry);

    long save(T entry);

    //-- READ  ----------------------------------------------------------------
    T findById(long recordId);

    T fromCursor(Cursor cursor);

    T findByName(String name);

    T findByUniqueId(String uniqueId);

    T find(String key);

    List<T> readAll(Cursor cursor);

    //-- Helpers --------------------------------------------------------------
    Cursor query(String where, String[] args, String[] projection);

    ContentValues toContentValues(T entry, ContentValues values);
}

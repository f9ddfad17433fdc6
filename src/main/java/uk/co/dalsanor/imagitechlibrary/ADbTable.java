/*
 * Maps one SQLite table to objects of type T. Inserts and saves go through getWritableDatabase.
 * Lookups go through query, which returns a cursor already positioned or null, and then through
 * readOne or readAll, which convert rows with fromCursor and close the cursor. Every lookup method
 * ends in one of two queries, one on the _id column and one on the key column.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the table helpers: one table whose rows map to T, reached through a referencer that hands
 * out the database. query() returns its cursor already on the first row, or null when nothing
 * matches.
 */
public abstract class ADbTable<T extends UniquelyIdentifiable> implements IDbTable<T> {
    private final String tableName;
    private final int version;
    private final String keyColumn;
    private final Class<T> type;
    private final IBaseDBReferencer referencer;
    private final int flags;

    public ADbTable(String tableName, int version, String keyColumn, Class<T> type, IBaseDBReferencer referencer) {
        this(tableName, version, keyColumn, type, referencer, 0);
    }

    public ADbTable(String tableName, int version, String keyColumn, Class<T> type, IBaseDBReferencer referencer, int flags) {
        this.tableName = tableName;
        this.version = version;
        this.keyColumn = keyColumn;
        this.type = type;
        this.referencer = referencer;
        this.flags = flags;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    public int getVersion() {
        return version;
    }

    public String getKeyColumn() {
        return keyColumn;
    }

    public String keyColumnName() {
        return keyColumn;
    }

    public Class<T> getType() {
        return type;
    }

    public IBaseDBReferencer getReferencer() {
        return referencer;
    }

    public IBaseDBReferencer getDbHelper() {
        return referencer;
    }

    @Override
    public long insert(T entry) {
        // Returns the new row id, or -1 when SQLite reports an error; the values come from
        // toContentValues.
        return referencer.getWritableDatabase().insert(tableName, null, toContentValues(entry, new ContentValues()));
    }

    /** Inserts the entry, replacing a row that has the same unique value. */
    public long save(T entry) {
        // CONFLICT_REPLACE deletes the clashing row before inserting, so the saved row may get a
        // new _id.
        return referencer.getWritableDatabase().insertWithOnConflict(tableName, null,
                toContentValues(entry, new ContentValues()), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public T fetchById(long rowId) {
        // Matches the _id column, binding the id as a string argument rather than splicing it into
        // the SQL.
        return readOne(query("_id = ?", new String[] { Long.toString(rowId) }, null));
    }

    public T fetchByKey(String key) {
        // Returns only the first matching row, even if several rows share the key.
        return readOne(query(keyColumn + " = ?", new String[] { key }, null));
    }

    @Override
    public T findById(long recordId) {
        return fetchById(recordId);
    }

    public T findByUniqueId(String uniqueId) {
        return fetchByKey(uniqueId);
    }

    @Override
    public T findByName(String name) {
        return findByUniqueId(name);
    }

    public T find(String key) {
        // find, findByName and findByUniqueId all end in fetchByKey, so they all match keyColumn.
        return findByName(key);
    }

    protected T readOne(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // Reads the row that query already moved to; the finally block closes the cursor even when
        // fromCursor throws.
        try {
            return fromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Every row of the cursor from its first, or null for a null cursor. Closes the cursor. */
    @Override
    public List<T> readAll(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // Sized from getCount; moveToFirst rewinds a cursor already on row one, so the first row
        // is not skipped.
        List<T> result = new ArrayList<T>(cursor.getCount());
        try {
            if (cursor.moveToFirst()) {
                do {
                    result.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public Cursor query(String where, String[] args, String[] projection) {
        Cursor cursor = referencer.getReadableDatabase().query(tableName, projection, where, args, null, null, null);
        // An empty result closes the cursor and returns null, so callers must check for null; a
        // returned cursor is the caller's to close.
        if (cursor.moveToFirst()) {
            return cursor;
        }
        cursor.close();
        return null;
    }
}

/*
 * Maps apprentice tracking records to and from the apprentice_tracking_info SQLite table.
 * createTable defines the schema, toContentValues turns a record into column values, and
 * fromCursor rebuilds a record from the current row of a cursor. Both fetch methods build a
 * single-parameter WHERE clause, run query, map the result with fromCursor and close the cursor.
 * Instants are stored as text with toString and read back with Instant.parse, so the two methods
 * must stay in step.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import apprentice.ApprenticeTrackingInfo;

import org.threeten.bp.Instant;

import uk.co.dalsanor.imagitechlibrary.ADbTable;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;

public class ApprenticeTrackingTable extends ADbTable<ApprenticeTrackingInfo> {

    public ApprenticeTrackingTable(IBaseDBReferencer referencer) {
        super("apprentice_tracking_info", 1, "_id", ApprenticeTrackingInfo.class, referencer, 5);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // endDate is the only date column that may be NULL. testTypeId falls back to -1 when an
        // insert leaves it out.
        final String strSQL = "CREATE TABLE apprentice_tracking_info ("
                + "_id integer primary key autoincrement, "
                + "startDate text not null, "
                + "lastActivity text not null, "
                + "endDate text, "
                + "subscription_id integer not null,"
                + "remote_id integer not null,"
                + "type text default null,"
                + "key text default null,"
                + "testTypeId integer not null default -1"
                + ");";

        db.execSQL(strSQL);
    }

    @Override
    public ApprenticeTrackingInfo fromCursor(Cursor cursor) {
        // Reads whichever row the cursor is positioned on and does not move it. A null cursor
        // gives null rather than an exception.
        if (cursor != null) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String strStartDate = cursor.getString(cursor.getColumnIndex("startDate"));
            String strLastActivity = cursor.getString(cursor.getColumnIndex("lastActivity"));
            String strEndDate = cursor.getString(cursor.getColumnIndex("endDate"));

            // startDate and lastActivity are declared not null, but Instant.parse throws
            // DateTimeParseException if the stored text is not an ISO instant.
            Instant startDate = Instant.parse(strStartDate);
            Instant lastActivity = Instant.parse(strLastActivity);

            Instant endDate = null;
            // A NULL or empty endDate leaves endDate null instead of failing in Instant.parse.
            if (!TextUtils.isEmpty(strEndDate)) {
                endDate = Instant.parse(strEndDate);
            }

            long subscription_id = cursor.getLong(cursor.getColumnIndex("subscription_id"));
            long remote_id = cursor.getLong(cursor.getColumnIndex("remote_id"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String key = cursor.getString(cursor.getColumnIndex("key"));
            int testTypeId = cursor.getInt(cursor.getColumnIndex("testTypeId"));

            return new ApprenticeTrackingInfo(id, startDate, lastActivity, endDate, subscription_id, remote_id, type, key, testTypeId);
        } else {
            return null;
        }
    }

    @Override
    public ApprenticeTrackingInfo fetchById(long rowId) {
        String where = "_id = ?";
        String[] whereArgs = new String[] {
                Long.toString(rowId)
        };

        Cursor cursor = query(where, whereArgs, null);
        ApprenticeTrackingInfo ati = fromCursor(cursor);
        // The record already holds copies of every column value, so the cursor can be closed
        // before returning.
        cursor.close();
        return ati;
    }

    @Override
    public ApprenticeTrackingInfo fetchByKey(String key) {
        String where = getKeyColumn() + " = ?";
        String[] whereArgs = new String[] {
                key
        };

        Cursor cursor = query(where, whereArgs, null);
        ApprenticeTrackingInfo ati = fromCursor(cursor);
        cursor.close();
        return ati;
    }

    @Override
    public ContentValues toContentValues(ApprenticeTrackingInfo ati, ContentValues contentValues) {
        // An id of -1 or lower leaves _id out, so SQLite's autoincrement assigns one on insert.
        // For example, a new record with id -1 gets the next free row id.
        if ( ati.getId() > -1 ) contentValues.put("_id", ati.getId());
        contentValues.put("startDate", ati.getStartDate().toString());
        contentValues.put("lastActivity", ati.getLastActivity().toString());

        Instant endDate = ati.getEndDate();
        // A null end date is omitted. On insert the column stays NULL, and on update the stored
        // value is left unchanged.
        if( endDate != null ) contentValues.put("endDate", endDate.toString());

        contentValues.put("subscription_id", ati.getSubscriptionId());
        contentValues.put("remote_id", ati.getRemoteId());
        contentValues.put("type", ati.getType());
        contentValues.put("key", ati.getKey());
        contentValues.put("testTypeId", ati.getTestTypeId());
        return contentValues;
    }

}

/*
 * Stores one row per case study recording when it was last attempted and how many times, and
 * converts between those rows and SyncRecord objects. Reads go through query and fromCursor, and
 * writes go through toContentValues, which fills the same three columns that createTable defines.
 */
package uk.co.dalsanor.learn2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.QuizDatabaseHelper;
import app.quiz.SyncRecord;
import uk.co.dalsanor.imagitechlibrary.ADbTable;

/**
 * Represents case study progress
 */
public class CaseStudyProgressTable extends ADbTable<SyncRecord> {
  public CaseStudyProgressTable(QuizDatabaseHelper.DbReferencer db) {
    super(TABLE_NAME, 1, COLUMN_CASE_STUDY, SyncRecord.class, db, 5);
  }

  @Override
  public void createTable(SQLiteDatabase database) {
    // The unique constraint on the case study column allows at most one row per case study. The
    // attempt count defaults to 1 only when an insert leaves it out, which toContentValues never
    // does.
    database.execSQL("CREATE TABLE " + TABLE_NAME + "("
        + "_id integer primary key autoincrement not null,"
        + COLUMN_CASE_STUDY + " text unique not null,"
        + COLUMN_LAST_ATTEMPTED + " integer not null,"
        + COLUMN_ATTEMPTED_COUNT + " integer not null default 1);");
  }

  @Override
  public SyncRecord fromCursor(Cursor cursor) {
    String name = cursor.getString(cursor.getColumnIndex(COLUMN_CASE_STUDY));
    long timestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_ATTEMPTED));
    int count = cursor.getInt(cursor.getColumnIndex(COLUMN_ATTEMPTED_COUNT));
    return new SyncRecord(name, timestamp, count);
  }

  @Override
  public SyncRecord findById(long _id) {
    // Builds the record from the cursor that query returns, then closes the cursor before
    // returning the record.
    Cursor cursor = query("_id = ?", new String[] {Long.toString(_id)}, null);
    SyncRecord result = fromCursor(cursor);
    cursor.close();
    return result;
  }

  @Override
  public SyncRecord findByName(String key) {
    // Matches on whichever key column the base class reports, binding the name as a parameter
    // rather than splicing it into the SQL.
    Cursor cursor = query(getKeyColumn() + " = ?", new String[] {key}, null);
    SyncRecord result = fromCursor(cursor);
    cursor.close();
    return result;
  }

  @Override
  public ContentValues toContentValues(SyncRecord record, ContentValues values) {
    values.put(COLUMN_CASE_STUDY, record.key);
    values.put(COLUMN_LAST_ATTEMPTED, record.timestamp);
    // The attempt count column is filled from the record's version field, not from a separate
    // count field.
    values.put(COLUMN_ATTEMPTED_COUNT, record.version);
    return values;
  }

  private static final String TABLE_NAME = "case_study_progress";
  private static final String COLUMN_CASE_STUDY = "case_study_id";
  private static final String COLUMN_LAST_ATTEMPTED = "last_date_attempted";
  private static final String COLUMN_ATTEMPTED_COUNT = "attempted_count";
}

/*
 * Maps DatasetInfo rows to and from the "current_dataset" SQLite table, with ADbTable driving the
 * queries. createTable defines the schema. fromCursor and toContentValues convert between rows and
 * objects, and the two finders build on the inherited query.
 */
package uk.co.dalsanor.learn2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import uk.co.dalsanor.imagitechlibrary.ADbTable

class CurrentDatasetTable(dataAccess: ConfigStore.DataAccess)
    : ADbTable<DatasetInfo>(
    "current_dataset",
    1,
    "_id",
    DatasetInfo::class.java,
    dataAccess,
    5
) {

    override fun createTable(db: SQLiteDatabase) {
        // The UNIQUE constraint on dataset_name means SQLite rejects a second row with a name
        // already stored. IF NOT EXISTS lets this run again on an existing database without error.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "current_dataset" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dataset_name TEXT UNIQUE NOT NULL," +
                "dataset_version INTEGER NOT NULL" +
                ");"
        )
    }

    /**
     * Reads the row at the cursor's current position. getColumnIndexOrThrow throws
     * IllegalArgumentException if any of the three columns is missing from the result.
     */
    override fun fromCursor(c: Cursor): DatasetInfo {
        val colDatasetIdIndex = c.getColumnIndexOrThrow("_id")
        val colDatasetNameIndex = c.getColumnIndexOrThrow("dataset_name")
        val colDatasetVersionIndex = c.getColumnIndexOrThrow("dataset_version")

        val id = c.getLong(colDatasetIdIndex)
        val datasetName = c.getString(colDatasetNameIndex)
        val datasetVersion = c.getInt(colDatasetVersionIndex)

        return DatasetInfo(id, datasetName, datasetVersion)
    }

    /**
     * Closes the cursor once the row has been read. It returns null only when query hands back no
     * cursor.
     */
    override fun findById(id: Long): DatasetInfo? {
        val cursor = query(
            "_id = ?",
            arrayOf(id.toString()),
            null
        )

        val datasetInfo = if (cursor != null) {
            fromCursor(cursor)
        } else {
            null
        }

        cursor?.close()

        return datasetInfo
    }

    /**
     * Compares the column named by keyColumnName() with the given text. `use` closes the cursor
     * even if fromCursor throws.
     */
    override fun findByName(name: String): DatasetInfo? {
        return query(
            "${keyColumnName()} = ?",
            arrayOf(name),
            null).use{
            if (it != null) {
                fromCursor(it)
            } else null
        }
    }

    /**
     * _id is never put, so on insert SQLite assigns it through AUTOINCREMENT. A null entity leaves
     * cv untouched.
     */
    override fun toContentValues(
        entity: DatasetInfo?,
        cv: ContentValues
    ): ContentValues {
        entity?.let {
            cv.put(
                "dataset_name",
                it.datasetName
            )

            cv.put(
                "dataset_version",
                it.datasetVersion
            )
        }

        return cv
    }
}

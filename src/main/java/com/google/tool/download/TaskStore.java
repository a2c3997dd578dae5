/*
 * Persists TaskRecords in SQLite through TaskDatabaseHelper: insert adds a row, update and delete
 * match rows by url and file path, and loadAll reads back the rows not in the success state. Each
 * call opens the database, runs one operation and closes it again, so the next call reopens it
 * through the helper. insert and update are synchronized on the store; delete and loadAll are not.
 */
package com.google.tool.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.tool.StringConstants;

import java.util.ArrayList;
import java.util.List;

class TaskStore {

    /**
     * One constant names both the database file and its single table.
     */
    static final String DB_NAME = StringConstants.DOWNLOAD_TASKS;
    static final String TABLE_NAME = StringConstants.DOWNLOAD_TASKS;
    private TaskDatabaseHelper helper;

    public TaskStore(Context context) {
        helper = new TaskDatabaseHelper(context);
    }

    /**
     * Each call adds a new row; the store does not look for an existing row with the same url and
     * path.
     */
    public synchronized void insert(TaskRecord record) {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TaskRecord.COLUMN_URL, record.url);
        values.put(TaskRecord.COLUMN_PATH, record.filePath);
        values.put(TaskRecord.COLUMN_DOWNLOADED, record.downloadedBytes);
        values.put(TaskRecord.COLUMN_TOTAL, record.totalBytes);
        values.put(TaskRecord.COLUMN_STATE, record.state);
        values.put(TaskRecord.COLUMN_ETAG, record.eTag);
        values.put(TaskRecord.COLUMN_FILENAME, record.fileName);
        values.put(TaskRecord.COLUMN_PRIORITY, record.priority);
        values.put(TaskRecord.COLUMN_EXTRA, record.extra);
        database.insert(TABLE_NAME, null, values);
        database.close();
    }

    public void delete(TaskRecord task) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // Rows are matched by WHERE_URL_AND_PATH with the record's url and file path as its two
        // arguments.
        database.delete(TABLE_NAME, StringConstants.WHERE_URL_AND_PATH, new String[] {
                task.url,
                task.filePath
        });
        database.close();
    }

    /**
     * Rewrites every column of the rows matching url and path; if none match, SQLite changes
     * nothing and no row is added.
     */
    public synchronized void update(TaskRecord record) {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TaskRecord.COLUMN_URL, record.url);
        values.put(TaskRecord.COLUMN_PATH, record.filePath);
        values.put(TaskRecord.COLUMN_DOWNLOADED, record.downloadedBytes);
        values.put(TaskRecord.COLUMN_TOTAL, record.totalBytes);
        values.put(TaskRecord.COLUMN_STATE, record.state);
        values.put(TaskRecord.COLUMN_ETAG, record.eTag);
        values.put(TaskRecord.COLUMN_FILENAME, record.fileName);
        values.put(TaskRecord.COLUMN_PRIORITY, record.priority);
        values.put(TaskRecord.COLUMN_EXTRA, record.extra);
        database.update(TABLE_NAME, values, StringConstants.WHERE_URL_AND_PATH, new String[] {
                record.url,
                record.filePath
        });
        database.close();
    }

    /**
     * The row filter takes a single argument, STATE_SUCCESS: rows in any other state.
     */
    public List loadAll() {
        // Empty when no row matches.
        List tasks = new ArrayList<TaskRecord>();
        SQLiteDatabase database = helper.getReadableDatabase();
        // No ordering is requested, so the list follows the order SQLite returns.
        Cursor cursor = database.query(TABLE_NAME, null, StringConstants.WHERE_STATE_NOT, new String[] {
                String.valueOf(DownloadTask.STATE_SUCCESS)
        }, null, null, null);
        while (cursor.moveToNext()) {
            TaskRecord record = new TaskRecord();
            // Each column is located by name on every row, so the reads do not depend on the
            // column order set in TaskDatabaseHelper.
            record.url = cursor.getString(cursor.getColumnIndex(TaskRecord.COLUMN_URL));
            record.filePath = cursor.getString(cursor.getColumnIndex(TaskRecord.COLUMN_PATH));
            record.downloadedBytes = cursor.getInt(cursor.getColumnIndex(TaskRecord.COLUMN_DOWNLOADED));
            record.totalBytes = cursor.getInt(cursor.getColumnIndex(TaskRecord.COLUMN_TOTAL));
            record.state = cursor.getInt(cursor.getColumnIndex(TaskRecord.COLUMN_STATE));
            record.eTag = cursor.getString(cursor.getColumnIndex(TaskRecord.COLUMN_ETAG));
            record.fileName = cursor.getString(cursor.getColumnIndex(TaskRecord.COLUMN_FILENAME));
            record.priority = cursor.getInt(cursor.getColumnIndex(TaskRecord.COLUMN_PRIORITY));
            record.extra = cursor.getString(cursor.getColumnIndex(TaskRecord.COLUMN_EXTRA));
            tasks.add(record);
        }
        // The records are plain field copies, so they stay usable after the cursor and database
        // close.
        cursor.close();
        database.close();
        return tasks;
    }

}

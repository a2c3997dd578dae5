/*
 * Creates the SQLite table that TaskStore uses, one row per task with an autoincrement id and a
 * column for each TaskRecord field, and rebuilds it when the schema version changes.
 */
package com.google.tool.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.tool.StringConstants;

class TaskDatabaseHelper extends SQLiteOpenHelper {
    /**
     * When a database made with a lower version is opened, SQLiteOpenHelper calls onUpgrade.
     */
    private static final int DATABASE_VERSION = 3;

    TaskDatabaseHelper(Context context) {
        super(context, TaskStore.DB_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(StringConstants.SQL_CREATE_TABLE + " " + TaskStore.TABLE_NAME + " ("
                + TaskRecord.COLUMN_ID + " " + StringConstants.SQL_INTEGER + " " + StringConstants.SQL_PRIMARY_KEY_AUTOINCREMENT + ","
                + TaskRecord.COLUMN_URL + " " + StringConstants.SQL_TEXT + "," + TaskRecord.COLUMN_PATH + " "
                + StringConstants.SQL_TEXT + "," + TaskRecord.COLUMN_DOWNLOADED + " " + StringConstants.SQL_INTEGER
                + "," + TaskRecord.COLUMN_TOTAL + " " + StringConstants.SQL_INTEGER + "," + TaskRecord.COLUMN_STATE + " "
                + StringConstants.SQL_INTEGER + "," + TaskRecord.COLUMN_ETAG + " " + StringConstants.SQL_TEXT + ","
                + TaskRecord.COLUMN_FILENAME + " " + StringConstants.SQL_TEXT + "," + TaskRecord.COLUMN_PRIORITY + " "
                + StringConstants.SQL_INTEGER + "," + TaskRecord.COLUMN_EXTRA + " " + StringConstants.SQL_TEXT + " );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with every stored task, unfinished ones included, and creates
        // it again empty.
        db.execSQL(StringConstants.SQL_DROP_TABLE_IF_EXISTS + " " + TaskStore.TABLE_NAME);

        onCreate(db);
    }
}

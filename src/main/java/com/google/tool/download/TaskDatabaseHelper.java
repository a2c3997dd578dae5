package com.google.tool.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.tool.StringConstants;

/**
 * Creates the task table and rebuilds it on version change.
 */
class TaskDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this runs onUpgrade, which discards all stored tasks.
     */
    private static final int DATABASE_VERSION = 3;

    TaskDatabaseHelper(Context context) {
        super(context, TaskStore.DB_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Columns here must match the names read and written by TaskStore.
        database.execSQL(StringConstants.stringConst110 + " " + TaskStore.TABLE_NAME + " ("
                + TaskRecord.COLUMN_ID + " " + StringConstants.stringConst112 + " " + StringConstants.stringConst113 + ","
                + TaskRecord.COLUMN_URL + " " + StringConstants.stringConst114 + "," + TaskRecord.COLUMN_PATH + " "
                + StringConstants.stringConst114 + "," + TaskRecord.COLUMN_DOWNLOADED + " " + StringConstants.stringConst112
                + "," + TaskRecord.COLUMN_TOTAL + " " + StringConstants.stringConst112 + "," + TaskRecord.COLUMN_STATE + " "
                + StringConstants.stringConst112 + "," + TaskRecord.COLUMN_ETAG + " " + StringConstants.stringConst114 + ","
                + TaskRecord.COLUMN_FILENAME + " " + StringConstants.stringConst114 + "," + TaskRecord.COLUMN_PRIORITY + " "
                + StringConstants.stringConst112 + "," + TaskRecord.COLUMN_EXTRA + " " + StringConstants.stringConst114 + " );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table, so stored rows are lost, then recreates it.
        db.execSQL(StringConstants.stringConst111 + " " + TaskStore.TABLE_NAME);

        onCreate(db);
    }
}

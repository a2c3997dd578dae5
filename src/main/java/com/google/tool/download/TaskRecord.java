/*
 * Holds one task row as it moves between DownloadManager, DownloadTask and TaskStore; the COLUMN
 * constants name the table columns that TaskDatabaseHelper creates and TaskStore reads and writes.
 */
package com.google.tool.download;

import com.google.tool.StringConstants;

class TaskRecord {

    public static final String COLUMN_ID = StringConstants.COLUMN_ID;
    public static final String COLUMN_URL = StringConstants.COLUMN_URL;
    public static final String COLUMN_PATH = StringConstants.COLUMN_PATH;
    public static final String COLUMN_DOWNLOADED = StringConstants.COLUMN_DOWNLOADED;
    public static final String COLUMN_TOTAL = StringConstants.COLUMN_TOTAL;
    public static final String COLUMN_STATE = StringConstants.COLUMN_STATE;
    public static final String COLUMN_FILENAME = StringConstants.COLUMN_FILENAME;
    public static final String COLUMN_ETAG = StringConstants.COLUMN_ETAG;
    public static final String COLUMN_PRIORITY = StringConstants.COLUMN_PRIORITY;
    public static final String COLUMN_EXTRA = StringConstants.COLUMN_EXTRA;
    public String url;
    /**
     * Empty when the task had no file; together with url it selects the row for update and delete.
     */
    public String filePath;
    public int downloadedBytes;
    /**
     * -1 matches DownloadTask's value for an unknown total.
     */
    public int totalBytes = -1;
    public int state;
    public String eTag;
    public String fileName;
    public int priority;

    public String extra;

    @Override
    public String toString() {
        return "[" + url + " " + filePath + " " + state + " " + downloadedBytes + " " + totalBytes + "  " + eTag
                + "  " + fileName + " " + extra + "]";
    }
}

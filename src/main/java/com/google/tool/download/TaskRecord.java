package com.google.tool.download;

import com.google.tool.StringConstants;

/**
 * One stored download row; fields mirror the columns named below.
 */
class TaskRecord {

    public static final String COLUMN_ID = StringConstants.stringConst32;
    public static final String COLUMN_URL = StringConstants.stringConst33;
    public static final String COLUMN_PATH = StringConstants.stringConst34;
    public static final String COLUMN_DOWNLOADED = StringConstants.stringConst35;
    public static final String COLUMN_TOTAL = StringConstants.stringConst36;
    public static final String COLUMN_STATE = StringConstants.stringConst37;
    public static final String COLUMN_FILENAME = StringConstants.stringConst38;
    public static final String COLUMN_ETAG = StringConstants.stringConst39;
    public static final String COLUMN_PRIORITY = StringConstants.stringConst40;
    public static final String COLUMN_EXTRA = StringConstants.stringConst41;
    public String url;
    public String filePath;
    public int downloadedBytes;
    /**
     * -1 means the total size is not known yet.
     */
    public int totalBytes = -1;;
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

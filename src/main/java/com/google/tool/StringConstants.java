package com.google.tool;

/**
 * The plain string values that the download, image and network packages share: the task table's
 * SQL, the range protocol, request headers, carrier APNs and the packed image asset.
 */
public class StringConstants {

    // task database: one name for the database file and its table
    public static final String DOWNLOAD_TASKS = "download_tasks";

    // task table columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_DOWNLOADED = "downloaded";
    public static final String COLUMN_TOTAL = "total";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_FILENAME = "filename";
    public static final String COLUMN_ETAG = "etag";
    public static final String COLUMN_PRIORITY = "priority";
    public static final String COLUMN_EXTRA = "extra";

    // row filters and the words of the task table's SQL
    public static final String WHERE_STATE_NOT = "state<>?";
    /**
     * Two placeholders, bound in this order: url, then path.
     */
    public static final String WHERE_URL_AND_PATH = "url=? AND path=?";
    /**
     * Bare SQL words with no surrounding spaces; whoever joins them adds the spacing.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE";
    public static final String SQL_DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS";
    public static final String SQL_INTEGER = "INTEGER";
    public static final String SQL_PRIMARY_KEY_AUTOINCREMENT = "PRIMARY KEY AUTOINCREMENT";
    public static final String SQL_TEXT = "TEXT";

    // range requests
    public static final String HEADER_ETAG = "ETag";
    public static final String TEMP_SUFFIX = ".tmp";
    public static final String READ_WRITE_MODE = "rw";
    /**
     * A Range value takes the form bytes=first-last; bytes=1024- asks for everything after the
     * first 1024 bytes.
     */
    public static final String RANGE_UNIT_BYTES = "bytes";
    public static final String HEADER_RANGE = "Range";
    public static final String HEADER_ACCEPT_RANGES = "Accept-Ranges";
    /**
     * A Content-Range reply looks like "bytes 1024-2047/4096". Its first number must equal the
     * partial file's length.
     */
    public static final String HEADER_CONTENT_RANGE = "Content-Range";
    public static final String ERROR_RANGES_NOT_ACCEPTED = "the server does not accept byte ranges";
    public static final String ERROR_RANGE_START_MISMATCH = "the content range does not start at the end of the partial file";

    // request header pairs
    public static final String HEADER_ACCEPT = "Accept";
    public static final String ACCEPT_ALL = "*/*";
    public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    public static final String LANGUAGE_EN = "en";
    public static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String NO_CACHE = "no-cache";
    public static final String HEADER_CONNECTION = "Connection";
    public static final String CONNECTION_CLOSE = "close";

    /**
     * Same text as CHARSET_UTF8; each is a separate constant.
     */
    public static final String HTTP_ENCODE = "UTF-8";

    // carrier WAP APNs, whose traffic goes through their carrier's proxy: ctwap through CTWAP_IP,
    // cmwap and uniwap through UNIWAP_IP; the direct APNs (cmnet, uninet) take none
    public static final String CMWAP = "cmwap";
    public static final String CTWAP = "ctwap";
    public static final String UNIWAP = "uniwap";
    public static final String CTWAP_IP = "10.0.0.200";
    public static final String UNIWAP_IP = "10.0.0.172";

    // images
    public static final String IMGPAK = "images.pak";
    /**
     * Same text as ENCODE_KEY; changing one leaves the other as it is.
     */
    public static final String PREFERENCE_NAME = "com.google.tool";
    public static final String PARSE_ERROR = "invalid nine-patch chunk";
    public static final String ENCODE_KEY = "com.google.tool";
    /**
     * Group 1 holds the digits after a percent sign: "%12" gives "12".
     */
    public static final String PATTERN_PERCENTAGE = "%(\\d+)";
}

package com.google.tool;

/**
 * The plain string values that the download, image and network packages share: the task table's
 * SQL, the range protocol, request headers, carrier APNs and the packed image asset.
 */
public class StringConstants {

    // task database: one name for the database file and its table
    public static final String stringConst16 = "download_tasks";

    // task table columns
    public static final String stringConst32 = "_id";
    public static final String stringConst33 = "url";
    public static final String stringConst34 = "path";
    public static final String stringConst35 = "downloaded";
    public static final String stringConst36 = "total";
    public static final String stringConst37 = "state";
    public static final String stringConst38 = "filename";
    public static final String stringConst39 = "etag";
    public static final String stringConst40 = "priority";
    public static final String stringConst41 = "extra";

    // rows whose state differs from the argument
    public static final String stringConst107 = "state<>?";
    public static final String stringConst108 = "url=? AND path=?";
    public static final String stringConst110 = "CREATE TABLE";
    public static final String stringConst111 = "DROP TABLE IF EXISTS";
    public static final String stringConst112 = "INTEGER";
    public static final String stringConst113 = "PRIMARY KEY AUTOINCREMENT";
    public static final String stringConst114 = "TEXT";

    // range requests
    public static final String stringConst82 = "ETag";
    public static final String stringConst87 = ".tmp";
    public static final String stringConst88 = "rw";
    public static final String stringConst115 = "bytes";
    public static final String stringConst116 = "Range";
    public static final String stringConst117 = "Accept-Ranges";
    public static final String stringConst118 = "Content-Range";
    public static final String stringConst192 = "the server does not accept byte ranges";
    public static final String stringConst193 = "the content range does not start at the end of the partial file";

    // request header pairs
    public static final String stringConst119 = "Accept";
    public static final String stringConst120 = "*/*";
    public static final String stringConst121 = "Accept-Language";
    public static final String stringConst122 = "en";
    public static final String stringConst123 = "Accept-Charset";
    public static final String stringConst104 = "UTF-8";
    public static final String stringConst124 = "Cache-Control";
    public static final String stringConst125 = "no-cache";
    public static final String stringConst126 = "Connection";
    public static final String stringConst127 = "close";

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
    public static final String PREFERENCE_NAME = "com.google.tool";
    public static final String PARSE_ERROR = "invalid nine-patch chunk";
    public static final String ENCODE_KEY = "com.google.tool";
    public static final String PATTERN_PERCENTAGE = "%(\\d+)";
}

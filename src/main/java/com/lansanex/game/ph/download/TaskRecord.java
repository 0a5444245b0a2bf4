/*
 * Holds one stored download task row. TaskManager.toRecord and TaskDao.loadAll fill the public
 * fields. The static column names are shared by TaskDao and TaskDbHelper and are decoded once,
 * when the class is initialized.
 */
package com.lansanex.game.ph.download;

import com.lansanex.game.ph.util.StringDecoder;

class TaskRecord {

    public String url;

    public String filePath;

    public int downloaded;

    /**
     * Starts at -1, but both TaskManager.toRecord and TaskDao.loadAll always overwrite it.
     */
    public int totalSize = -1;

    public int state;

    public String etag;

    public String signature;

    public int mode;

    public String key;

    /**
     * Used only in TaskDbHelper's create statement; TaskDao never reads or writes this column.
     */
    public static final String idColumn = StringDecoder.decode("\u00fd\u00df\u00d5");

    public static final String urlColumn = StringDecoder.decode("\u0113\u00e8\u00dd");

    public static final String filePathColumn = StringDecoder.decode("\u0104\u00df\u00dd\u0124");

    public static final String downloadedColumn = StringDecoder.decode("\u0111\u00df\u00eb\u0124");

    public static final String totalSizeColumn = StringDecoder.decode("\u0112\u00e5\u00e5\u0120\u00e5\u0114\u010f\u00f3\u0141\u0122");

    public static final String stateColumn = StringDecoder.decode("\u0111\u00ea\u00d2\u0133\u00de");

    public static final String signatureColumn = StringDecoder.decode("\u010c\u00db\u00e5\u0136\u00e8\u0127\u0107\u00e9\u0130\u012b\u0104\u00e5");

    public static final String etagColumn = StringDecoder.decode("\u0104\u00df\u00dd\u0124\u00d8\u0123\u00fd\u00f7\u012c");

    public static final String modeColumn = StringDecoder.decode("\u0102\u00e5\u00e8\u012d\u00e5\u0124\u00fd\u00ee\u0126\u012a\u010d\u00da\u00d6");

    public static final String keyColumn = StringDecoder.decode("\u0103\u00ca\u00d2\u0126");

    public TaskRecord() {
    }

    @Override
    public String toString() {
        // Joins url, file path, state, downloaded, total size, etag, signature and key with
        // encoded separators; mode is left out.
        return StringDecoder.decode("\u00f9") + url + StringDecoder.decode("\u00be")
                + filePath + StringDecoder.decode("\u00be")
                + state + StringDecoder.decode("\u00be")
                + downloaded + StringDecoder.decode("\u00be")
                + totalSize + StringDecoder.decode("\u00be\u0096")
                + etag + StringDecoder.decode("\u00be\u0096")
                + signature + StringDecoder.decode("\u00be")
                + key + StringDecoder.decode("\u00fb");
    }
}

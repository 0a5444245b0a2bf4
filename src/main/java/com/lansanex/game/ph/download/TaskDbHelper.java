/*
 * Owns the SQLite schema for download task records. SQLiteOpenHelper calls onCreate when the
 * database named by TaskDao.databaseName is first created, and onUpgrade when the stored schema
 * version is lower than the one passed here. The create statement is assembled from encoded text
 * fragments, the table name and TaskRecord's column constants.
 */
package com.lansanex.game.ph.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansanex.game.ph.util.StringDecoder;

/**
 * 用于实现数据库的操作.
 */
class TaskDbHelper extends SQLiteOpenHelper {

    /**
     * 初始化构造.
     */
    TaskDbHelper(Context context) {
        // Schema version 3 with the default cursor factory; raising the number makes existing
        // installs go through onUpgrade the next time a handle is requested.
        super(context, TaskDao.databaseName, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are appended in the order id, url, file path, downloaded, total size, state,
        // etag, signature, mode, key. A new column needs a fragment here plus a put in
        // TaskDao.insert and update and a read in loadAll.
        StringBuilder buffer = new StringBuilder();
        buffer.append(StringDecoder.decode("\u00e1\u00c8\u00b6\u0100\u00cd\u00fa\u00bc\u00de\u0108\u00ff\u00ea\u00bb\u0091"));
        buffer.append(TaskDao.tableName);
        buffer.append(StringDecoder.decode("\u00be\u009e"));
        buffer.append(TaskRecord.idColumn);
        buffer.append(StringDecoder.decode("\u00be\u00bf\u00bf\u0113\u00be\u00fc\u00e1\u00dc\u00e7\u010d\u00f0\u00bf\u00be\u0100\u00cb\u010e\u00bc\u00d5\u010c\u0116\u00ca"));
        buffer.append(TaskRecord.urlColumn);
        buffer.append(StringDecoder.decode("\u00be\u00ca\u00b6\u0117\u00cd\u00e1"));
        buffer.append(TaskRecord.filePathColumn);
        buffer.append(StringDecoder.decode("\u00be\u00ca\u00b6\u0117\u00cd\u00e1"));
        buffer.append(TaskRecord.downloadedColumn);
        buffer.append(StringDecoder.decode("\u00be\u00bf\u00bf\u0113\u00be\u00fc\u00e1\u00dc\u00f3"));
        buffer.append(TaskRecord.totalSizeColumn);
        buffer.append(StringDecoder.decode("\u00be\u00bf\u00bf\u0113\u00be\u00fc\u00e1\u00dc\u00f3"));
        buffer.append(TaskRecord.stateColumn);
        buffer.append(StringDecoder.decode("\u00be\u00bf\u00bf\u0113\u00be\u00fc\u00e1\u00dc\u00f3"));
        buffer.append(TaskRecord.etagColumn);
        buffer.append(StringDecoder.decode("\u00be\u00ca\u00b6\u0117\u00cd\u00e1"));
        buffer.append(TaskRecord.signatureColumn);
        buffer.append(StringDecoder.decode("\u00be\u00ca\u00b6\u0117\u00cd\u00e1"));
        buffer.append(TaskRecord.modeColumn);
        buffer.append(StringDecoder.decode("\u00be\u00bf\u00bf\u0113\u00be\u00fc\u00e1\u00dc\u00f3\u00dd"));
        buffer.append(TaskRecord.keyColumn);
        buffer.append(StringDecoder.decode("\u00be\u00ca\u00b6\u0117\u00cd\u00d5"));
        buffer.append(StringDecoder.decode("\u00c7\u00b1"));
        db.execSQL(buffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs one encoded statement built with the table name, then calls onCreate. No rows are
        // copied into the new schema here.
        db.execSQL(StringDecoder.decode("\u00e2\u00c8\u00c0\u010f\u0099\u0109\u00dd\u00cc\u0113\u0102\u00be\u00bf\u00b7\u00df\u00be\u010d\u00e5\u00dd\u011b\u0110\u00be")
                + TaskDao.tableName);
        onCreate(db);
    }

}

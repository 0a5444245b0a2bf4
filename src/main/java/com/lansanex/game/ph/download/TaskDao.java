/*
 * Stores download task records in SQLite through TaskDbHelper. Each TaskRecord field maps to the
 * column named by the matching TaskRecord constant. Every method opens its own database handle
 * from the helper and closes it before returning, so no connection is held between calls. loadAll
 * rebuilds records from a filtered query. insert, update and delete each write a single record,
 * and update and delete find the row by url and file path.
 */
package com.lansanex.game.ph.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansanex.game.ph.util.StringDecoder;

import java.util.ArrayList;
import java.util.List;

class TaskDao {

    /**
     * Created once per TaskDao; every method asks it for a fresh readable or writable handle.
     */
    private TaskDbHelper helper;

    /**
     * Passed to SQLiteOpenHelper by TaskDbHelper as the database file name.
     */
    static final String databaseName = StringDecoder.decode("\u0117\u00d9\u00d0\u012f\u00dd\u0124\u0113\u00f8\u0133\u012c\u00ff\u00da\u00e4");

    /**
     * Names the table in every query here and in TaskDbHelper's create statement; it is built from
     * the same encoded literal as databaseName.
     */
    static final String tableName = StringDecoder.decode("\u0117\u00d9\u00d0\u012f\u00dd\u0124\u0113\u00f8\u0133\u012c\u00ff\u00da\u00e4");

    /**
     * 创建数据库帮助类.
     */
    public TaskDao(Context context) {
        helper = new TaskDbHelper(context);
    }

    /**
     * loads the stored task records.
     */
    public List loadAll() {
        List list = new ArrayList();
        SQLiteDatabase database = helper.getReadableDatabase();
        // A null column list returns every column; rows are filtered by an encoded selection with
        // one encoded argument, and when nothing matches the loop never runs and an empty list is
        // returned.
        Cursor cursor = database.query(tableName, null, StringDecoder.decode("\u0111\u00ea\u00d2\u0133\u00de\u00d6\u00d9\u00c9"),new String[]{StringDecoder.decode("\u00d2")}, null, null, null);
        while (cursor.moveToNext()) {
            TaskRecord pojo = new TaskRecord();
            // Columns are looked up by name on every row, so reads follow whatever names
            // TaskRecord's constants hold, the same names insert and update write to.
            pojo.url = cursor.getString(cursor
                    .getColumnIndex(TaskRecord.urlColumn));
            pojo.filePath = cursor.getString(cursor
                    .getColumnIndex(TaskRecord.filePathColumn));
            // downloaded and totalSize are read as int to match the int fields in TaskRecord.
            pojo.downloaded = cursor.getInt(cursor
                    .getColumnIndex(TaskRecord.downloadedColumn));
            pojo.totalSize = cursor.getInt(cursor
                    .getColumnIndex(TaskRecord.totalSizeColumn));
            pojo.state = cursor.getInt(cursor
                    .getColumnIndex(TaskRecord.stateColumn));
            pojo.etag = cursor.getString(cursor
                    .getColumnIndex(TaskRecord.etagColumn));
            pojo.signature = cursor.getString(cursor
                    .getColumnIndex(TaskRecord.signatureColumn));
            pojo.mode = cursor.getInt(cursor
                    .getColumnIndex(TaskRecord.modeColumn));
            pojo.key = cursor.getString(cursor
                    .getColumnIndex(TaskRecord.keyColumn));
            list.add(pojo);
        }
        // The cursor is closed before the database handle that produced it.
        cursor.close();
        database.close();
        return list;
    }

    /**
     * inserts a task record.
     */
    public synchronized void insert(TaskRecord record) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // Every field except the id column is put; the id column's value is left to the table
        // definition built in TaskDbHelper.
        ContentValues values = new ContentValues();
        values.put(TaskRecord.urlColumn, record.url);
        values.put(TaskRecord.filePathColumn, record.filePath);
        values.put(TaskRecord.downloadedColumn, record.downloaded);
        values.put(TaskRecord.totalSizeColumn, record.totalSize);
        values.put(TaskRecord.stateColumn, record.state);
        values.put(TaskRecord.etagColumn, record.etag);
        values.put(TaskRecord.signatureColumn, record.signature);
        values.put(TaskRecord.modeColumn, record.mode);
        values.put(TaskRecord.keyColumn, record.key);
        // The row id that insert returns is discarded.
        database.insert(tableName, null, values);
        database.close();
    }

    /**
     * deletes a task record.
     */
    public void delete(TaskRecord record) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // Rows are matched on url and file path together. If either changed since the insert, no
        // row matches and nothing is deleted.
        database.delete(tableName, StringDecoder.decode("\u0113\u00e8\u00dd\u00df\u00b6\u00d5\u00db\u00aa\u0128\u012b\u0102\u0096\u00d7\u0128\u00e5\u011a\u00bc\u00c7\u00e7\u00fc"), new String[] {
                record.url, record.filePath });
        database.close();
    }

    /**
     * updates a task record.
     */
    public synchronized void update(TaskRecord record) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // url and filePath are written from the same record whose values select the row, so those
        // two columns keep their values.
        ContentValues values = new ContentValues();
        values.put(TaskRecord.urlColumn, record.url);
        values.put(TaskRecord.filePathColumn, record.filePath);
        values.put(TaskRecord.downloadedColumn, record.downloaded);
        values.put(TaskRecord.totalSizeColumn, record.totalSize);
        values.put(TaskRecord.stateColumn, record.state);
        values.put(TaskRecord.etagColumn, record.etag);
        values.put(TaskRecord.signatureColumn, record.signature);
        values.put(TaskRecord.modeColumn, record.mode);
        values.put(TaskRecord.keyColumn, record.key);
        // The match is on url and file path again. A record whose key changed updates zero rows and
        // is not inserted.
        database.update(tableName, values, StringDecoder.decode("\u0113\u00e8\u00dd\u00df\u00b6\u00d5\u00db\u00aa\u0128\u012b\u0102\u0096\u00d7\u0128\u00e5\u011a\u00bc\u00c7\u00e7\u00fc"),
                new String[] { record.url, record.filePath });
        database.close();
    }
}

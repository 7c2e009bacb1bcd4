// Stand-in for the OkGo library (not served by any registry): the table of download Progress rows
// in okgo.db, written from the app's callers.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes download Progress rows in okgo.db, which it finds through the context that
 * OkGo.init stored, so init must run first. Rows are upserted by tag, and getAll orders them by
 * date. parse fills only the columns the query returned. extra1 goes through Java serialization,
 * and a value that cannot be written or read back raises an unchecked exception.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private SQLiteDatabase db() {
        return DBHelper.get(OkGo.getInstance().getContext()).getWritableDatabase();
    }

    /** Runs the selection on the download table, args bound as parameters. */
    public List<Progress> query(String[] columns, String selection, String[] selectionArgs,
                                String groupBy, String having, String orderBy, String limit) {
        List<Progress> list = new ArrayList<>();
        Cursor c = db().query(DBHelper.TABLE_DOWNLOAD, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (c.moveToNext()) list.add(parse(c));
        } finally {
            c.close();
        }
        return list;
    }

    public Progress get(String tag) {
        List<Progress> list = query(null, "tag=?", new String[]{tag}, null, null, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Progress> getAll() {
        return query(null, null, null, null, null, "date ASC", null);
    }

    public void replace(Progress progress) {
        ContentValues v = new ContentValues();
        v.put("tag", progress.tag);
        v.put("url", progress.url);
        v.put("folder", progress.folder);
        v.put("filePath", progress.filePath);
        v.put("fileName", progress.fileName);
        v.put("fraction", progress.fraction);
        v.put("totalSize", progress.totalSize);
        v.put("currentSize", progress.currentSize);
        v.put("status", progress.status);
        v.put("priority", progress.priority);
        v.put("date", progress.date);
        v.put("extra1", toBytes(progress.extra1));
        db().replace(DBHelper.TABLE_DOWNLOAD, null, v);
    }

    public void delete(String tag) {
        db().delete(DBHelper.TABLE_DOWNLOAD, "tag=?", new String[]{tag});
    }

    public void clear() {
        db().delete(DBHelper.TABLE_DOWNLOAD, null, null);
    }

    private static Progress parse(Cursor c) {
        Progress p = new Progress();
        int i;
        if ((i = c.getColumnIndex("tag")) >= 0) p.tag = c.getString(i);
        if ((i = c.getColumnIndex("url")) >= 0) p.url = c.getString(i);
        if ((i = c.getColumnIndex("folder")) >= 0) p.folder = c.getString(i);
        if ((i = c.getColumnIndex("filePath")) >= 0) p.filePath = c.getString(i);
        if ((i = c.getColumnIndex("fileName")) >= 0) p.fileName = c.getString(i);
        if ((i = c.getColumnIndex("fraction")) >= 0) p.fraction = c.getFloat(i);
        if ((i = c.getColumnIndex("totalSize")) >= 0) p.totalSize = c.getLong(i);
        if ((i = c.getColumnIndex("currentSize")) >= 0) p.currentSize = c.getLong(i);
        if ((i = c.getColumnIndex("status")) >= 0) p.status = c.getInt(i);
        if ((i = c.getColumnIndex("priority")) >= 0) p.priority = c.getInt(i);
        if ((i = c.getColumnIndex("date")) >= 0) p.date = c.getLong(i);
        if ((i = c.getColumnIndex("extra1")) >= 0) p.extra1 = fromBytes(c.getBlob(i));
        return p;
    }

    private static byte[] toBytes(Serializable value) {
        if (value == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Serializable fromBytes(byte[] data) {
        if (data == null) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return (Serializable) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Maps Cache objects to rows of the CACHE table and back for greenDAO's AbstractDao, keyed by a
 * Long row id. The Properties ordinals, the column order in createTable, the parameter indices in
 * bindValues (ordinal plus one) and the cursor offsets in readEntity all follow one order, id
 * through time. A column that is added or moved must therefore change in all four places together.
 * Writes go through bindValues and reads go through readKey and readEntity. After an insert,
 * updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.brinovio.greendaodb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.brinovio.greendaodb.Cache;

// Written as greenDAO 3.2.2 generates it for the entity Cache; regenerate rather than edit.
/** 
 * DAO for table "CACHE".
*/
public class CacheDao extends AbstractDao<Cache, Long> {

    public static final String TABLENAME = "CACHE";

    /**
     * Properties of entity Cache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, so readKey and both readEntity forms read the key from
         * column offset + 0. The column is named _id, not ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * HashCode, CompanyId and SceneId use primitive int, so their columns are NOT NULL and
         * they are always bound. The other fields are object types and may be null, which stores
         * NULL.
         */
        public final static Property HashCode = new Property(1, int.class, "hashCode", false, "HASH_CODE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        public final static Property Value2 = new Property(5, String.class, "value2", false, "VALUE2");
        public final static Property Etag = new Property(6, String.class, "etag", false, "ETAG");
        public final static Property CompanyId = new Property(7, int.class, "companyId", false, "COMPANY_ID");
        public final static Property SceneId = new Property(8, int.class, "sceneId", false, "SCENE_ID");
        public final static Property Time = new Property(9, Long.class, "time", false, "TIME");
    }


    public CacheDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession builds its CacheDao with this constructor, passing a config cloned for that
     * session.
     */
    public CacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing CACHE table does nothing; with false,
        // SQLite fails on it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HASH_CODE\" INTEGER NOT NULL ," + // 1: hashCode
                "\"URL\" TEXT," + // 2: url
                "\"TYPE\" TEXT," + // 3: type
                "\"VALUE\" TEXT," + // 4: value
                "\"VALUE2\" TEXT," + // 5: value2
                "\"ETAG\" TEXT," + // 6: etag
                "\"COMPANY_ID\" INTEGER NOT NULL ," + // 7: companyId
                "\"SCENE_ID\" INTEGER NOT NULL ," + // 8: sceneId
                "\"TIME\" INTEGER);"); // 9: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Cache entity) {
        // The statement can be reused for one entity after another. Clearing first sets every
        // parameter to NULL, so a null field skipped below is written as NULL and does not keep
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and for an INTEGER PRIMARY KEY column SQLite then
        // picks the new row id, which updateKeyAfterInsert stores back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields have no null case and are always bound.
        stmt.bindLong(2, entity.getHashCode());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
 
        String value2 = entity.getValue2();
        if (value2 != null) {
            stmt.bindString(6, value2);
        }
 
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(7, etag);
        }
        stmt.bindLong(8, entity.getCompanyId());
        stmt.bindLong(9, entity.getSceneId());
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(10, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Cache entity) {
        // Binds exactly as the DatabaseStatement overload above does, but for a plain Android
        // SQLiteStatement; the two must be kept identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHashCode());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
 
        String value2 = entity.getValue2();
        if (value2 != null) {
            stmt.bindString(6, value2);
        }
 
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(7, etag);
        }
        stmt.bindLong(8, entity.getCompanyId());
        stmt.bindLong(9, entity.getSceneId());
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(10, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Cache readEntity(Cursor cursor, int offset) {
        // Column offset + n holds property ordinal n, and offset lets the entity's columns start
        // partway into a wider cursor row: with offset 3, time is read from column 12. The int
        // fields use getInt with no null check because their columns are NOT NULL.
        Cache entity = new Cache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // hashCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // value2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // etag
            cursor.getInt(offset + 7), // companyId
            cursor.getInt(offset + 8), // sceneId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Cache entity, int offset) {
        // Fills an existing object in place from the same column layout as the form above,
        // overwriting every field, including setting null columns to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHashCode(cursor.getInt(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setValue2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEtag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompanyId(cursor.getInt(offset + 7));
        entity.setSceneId(cursor.getInt(offset + 8));
        entity.setTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Cache entity, long rowId) {
        // rowId is the id SQLite gave the new row; writing it into the entity lets later updates
        // and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Cache entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Cache entity) {
        // Unlike getKey, this reads the id without a null check, so entity must not be null. An
        // entity with no id yet counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that Cache objects may be changed in place, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}

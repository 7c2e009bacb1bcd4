/*
 * Holds the process-wide greenDAO database and session in an eagerly created holder. setDatabase
 * must be called with a Context before any DAO use; until then getDaoSession and getDb return
 * null.
 */
package com.brinovio.greendaodb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinovio.greendaodb.dao.DaoMaster;
import com.brinovio.greendaodb.dao.DaoSession;

/**
 * 初始化数据库
 */
public class SetDB {
    
    public static SetDB instance = new SetDB();
    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    
    public static SetDB getInstance() {
        return instance;
    }
    
    public DaoSession getDaoSession() {
        return mDaoSession;
    }
    
    public SQLiteDatabase getDb() {
        return db;
    }
    
    public void setDatabase(Context context) {
        // greenDAO's DevOpenHelper drops and recreates all tables on a schema version upgrade, so
        // cached rows do not survive one.
        this.mHelper = new DaoMaster.DevOpenHelper(context, "lz-caches-db", null);
        this.db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        // Calling setDatabase again replaces the session, but CacheDaoHelper keeps the DAO it took
        // from the first session.
        mDaoSession = mDaoMaster.newSession();
    }
}

/*
 * Gives one session its own CacheDao, built from a copy of DaoMaster's config so that each session
 * keeps a separate identity scope; clear empties that scope.
 */
package com.brinovio.greendaodb.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.brinovio.greendaodb.Cache;

import com.brinovio.greendaodb.dao.CacheDao;

// Written as greenDAO 3.2.2 generates it for the entity Cache; regenerate rather than edit.

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cacheDaoConfig;

    private final CacheDao cacheDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from the shared config and from
        // other sessions.
        cacheDaoConfig = daoConfigMap.get(CacheDao.class).clone();
        cacheDaoConfig.initIdentityScope(type);

        cacheDao = new CacheDao(cacheDaoConfig, this);

        // Registering Cache.class lets AbstractDaoSession's generic methods route Cache objects to
        // cacheDao.
        registerDao(Cache.class, cacheDao);
    }
    
    public void clear() {
        // After clearing, loads go to the database and return new Cache objects instead of ones
        // held in the scope.
        cacheDaoConfig.clearIdentityScope();
    }

    public CacheDao getCacheDao() {
        return cacheDao;
    }

}

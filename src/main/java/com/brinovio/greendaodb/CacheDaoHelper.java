/*
 * Wraps the CacheDao from the shared session with queries and writes keyed on a normalized URL.
 * getCacheByUrl normalizes the URL with DBKeyUtil.getKey and matches both the stored hash and the
 * key. Every saveCache overload builds a fresh Cache, looks up the current row that way and copies
 * its id, so the save overwrites that row instead of adding another. The DAO is fetched once, when
 * the singleton is first created, so SetDB.setDatabase must have run before the first getInstance
 * call.
 */
package com.brinovio.greendaodb;

import com.brinovio.greendaodb.dao.CacheDao;

import java.util.List;

/**
 * <p/>
 * 缓存表的数据查询帮助类
 */
public class CacheDaoHelper {
    
    /**
     * Created lazily on the first getInstance call and then kept; it holds the DAO captured at
     * that moment.
     */
    public static CacheDaoHelper instance;
    private final CacheDao mCacheDao;
    
    private CacheDaoHelper() {
        // Throws a NullPointerException if SetDB.setDatabase has not been called yet, because
        // getDaoSession returns null until then.
        mCacheDao = SetDB.getInstance().getDaoSession().getCacheDao();
    }
    
    public static CacheDaoHelper getInstance() {
        if (instance == null) {
            instance = new CacheDaoHelper();
        }
        return instance;
    }
    
    public void addCache(String url, String type, String value, String etag, int companyId, int sceneId) {
        Cache c = new Cache(url, type, value, etag, companyId, sceneId, System.currentTimeMillis());
        // Always inserts without a URL lookup, so calling this for a URL that is already stored
        // leaves two rows with the same key, and getCacheByUrl's unique query then no longer has a
        // single match.
        mCacheDao.insert(c);
    }
    
    public void deleteByUrl(String url) {
        Cache cache = getCacheByUrl(url);
        mCacheDao.delete(cache);
    }
    
    public void deleteCache(Cache cache) {
        mCacheDao.delete(cache);
    }
    
    public List<Cache> getCacheByTag(String tag) {
        // Matches the etag column exactly, oldest id first; rows written through the overloads
        // that put the etag argument into value2 are not found here.
        return mCacheDao.queryBuilder()
            .where(CacheDao.Properties.Etag.eq(tag))
            .orderAsc(CacheDao.Properties.Id)
            .build()
            .list();
    }
    
    /**
     * 根据类型查询缓存
     *
     * @param type 缓存类型
     * @return 缓存结果
     */
    public List<Cache> getCacheByType(String type) {
        List<Cache> caches =
            mCacheDao.queryBuilder().where(CacheDao.Properties.Type.eq(type))
                .orderAsc(CacheDao.Properties.Id).build().list();
        return caches;
    }
    
    /**
     * 根据url查询缓存
     *
     * @param url 网址
     * @return 该网址的缓存
     */
    public Cache getCacheByUrl(String url) {
        // Example: x?b=2&a=1 and x?a=1&b=2 both normalize to x?a%3d1&b%3d2, so parameter order
        // does not matter. Passing that normalized string back in gives x instead, because the
        // encoded = signs make getKey drop every parameter.
        int key = DBKeyUtil.getKey(url).hashCode();
        // The hash narrows the search and the url comparison rules out collisions; unique returns
        // null when nothing matches and expects at most one row.
        Cache cache =
            mCacheDao.queryBuilder().where(CacheDao.Properties.HashCode.eq(key),
                    CacheDao.Properties.Url.eq(DBKeyUtil.getKey(url)))
                .orderAsc(CacheDao.Properties.Id).build().unique();
        return cache;
    }
    
    /**
     * Builds a debug string with url|id, then value2 with no separator, then |||. Example: url a,
     * id 3 and value2 v give a|3v|||, and a null value2 appears as the text null.
     */
    public String queryAllInfos() {
        List<Cache> infos = mCacheDao.loadAll();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < infos.size(); i++) {
            Cache info = infos.get(i);
            sb.append(info.getUrl());
            sb.append("|");
            sb.append(info.getId());
            sb.append(info.getValue2());
            sb.append("|||");
        }
        return sb.toString();
    }
    
    /**
     * 更新/保存缓存
     *
     * @param url 原url
     * @param type 类型
     * @param value 值
     * @param etag ETAG
     * @param companyId 公司ID
     * @param sceneId 场景ID
     */
    public void saveCache(String url, String type, String value, String etag, int companyId, int sceneId) {
        // The new entity replaces every column, so value2 on an existing row becomes null.
        Cache c = new Cache(url, type, value, etag, companyId, sceneId, System.currentTimeMillis());
        Cache cache = getCacheByUrl(url);
        if (cache != null) {
            // Copying the id makes save update the matching row; without it a second row with the
            // same key would be inserted.
            c.setId(cache.getId());
        }
        mCacheDao.save(c);
    }
    
    public void updateCache(String url, String type, String value, String etag, int companyId, int sceneId) {
        Cache c = new Cache(url, type, value, etag, companyId, sceneId, System.currentTimeMillis());
        Cache cache = getCacheByUrl(url);
        if (cache != null) {
            c.setId(cache.getId());
        }
        // Unlike saveCache this calls update only, and c gets an id only when the lookup found a
        // row.
        mCacheDao.update(c);
    }
    
    /**
     * 更新/保存缓存
     *
     * @param url 原url
     * @param type 类型
     * @param value 值
     * @param etag ETAG
     * @param companyId 公司ID
     * @param sceneId 场景ID
     * @param time 请求时间
     */
    public void saveCache(String url, String type, String value, String etag, int companyId, int sceneId,
        long time) {
        // Same as the overload above, but it stamps the caller's time instead of the current time.
        Cache c = new Cache(url, type, value, etag, companyId, sceneId, time);
        Cache cache = getCacheByUrl(url);
        if (cache != null) {
            c.setId(cache.getId());
        }
        mCacheDao.save(c);
    }
    
    /**
     * 根据名称保存JSON数据
     *
     * @param name 名称
     * @param json json数据
     * @param etag 存入value2的值
     */
    public void saveCache(String name, String json, String etag, int companyId) {
        // Stores type json and, through the six-argument constructor, puts etag into value2; the
        // etag column and sceneId are left unset, so an existing row loses them.
        Cache c = new Cache(name, "json", json, etag, companyId, System.currentTimeMillis());
        Cache cacheByUrl = getCacheByUrl(name);
        if (cacheByUrl != null) {
            c.setId(cacheByUrl.getId());
        }
        mCacheDao.save(c);
    }
    
    /**
     * 更新/保存缓存
     *
     * @param url 原url
     * @param type 类型
     * @param value 值
     * @param etag 存入value2的值
     * @param companyId 公司ID
     */
    public void saveCache(String url, String type, String value, String etag, int companyId) {
        // This overload also routes etag into value2, leaving etag null and sceneId 0.
        Cache c = new Cache(url, type, value, etag, companyId, System.currentTimeMillis());
        Cache cache = getCacheByUrl(url);
        if (cache != null) {
            c.setId(cache.getId());
        }
        mCacheDao.save(c);
    }
    
    /**
     * 更新/保存缓存
     *
     * @param url 原url
     * @param type 类型
     * @param value 值
     * @param etag ETAG
     * @param value2 值2
     * @param companyId 公司ID
     */
    public void saveCache(String url, String type, String value, String value2, String etag, int companyId) {
        // Writes both value2 and etag, but sceneId is 0, which overwrites any sceneId the row had.
        Cache c = new Cache(url, type, value, value2, etag, companyId, System.currentTimeMillis());
        Cache cache = getCacheByUrl(url);
        if (cache != null) {
            c.setId(cache.getId());
        }
        mCacheDao.save(c);
    }
    
    /**
     * 更新/保存缓存
     *
     * @param url 原url
     * @param type 类型
     * @param value 值
     * @param value2 值二
     * @param etag ETAG
     * @param companyId 公司ID
     * @param sceneId 场景ID
     */
    public void saveCache(String url, String type, String value, String value2, String etag, int companyId,
        int sceneId) {
        Cache c = new Cache(url, type, value, value2, etag, companyId, sceneId, System.currentTimeMillis());
        Cache cache = getCacheByUrl(url);
        if (cache != null) {
            c.setId(cache.getId());
        }
        mCacheDao.save(c);
    }
    
    public void saveCache(Cache cache) {
        // Saves the entity as given, inserted or updated by its own id, with no URL lookup.
        mCacheDao.save(cache);
    }
}

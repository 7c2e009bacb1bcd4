/*
 * Entity for one cached response or named value, keyed by a normalized request URL and the hash of
 * that key. The short constructors pass the URL through DBKeyUtil.getKey, store the result as url
 * and its String hash as hashCode, and stamp time; they leave id null so the store assigns it.
 * CacheDaoHelper builds these, copies an existing row's id onto them before saving, and finds rows
 * by the hashCode and url pair, so both fields must come from the same key.
 */
package com.brinovio.greendaodb;

/**
 * <p/>
 * 数据缓存实体
 */
public class Cache {
    /**
     * Row key; it stays null until the row is stored or an existing row's id is copied in, and
     * that decides whether a greenDAO save updates or inserts.
     */
    private Long id;
    /**
     * Java String hash of the normalized url, queried together with url; two different keys can
     * share a hash, which is why url is matched as well.
     */
    private int hashCode;
    private String url;
    private String type;
    private String value;
    private String value2;
    private String etag;
    private int companyId;
    private int sceneId;
    private Long time;// 更新的时间毫秒数
    
    public Cache() {
    }
    
    /**
     * Takes every column exactly as given with no normalization, so url and hashCode must already
     * agree.
     */
    public Cache(Long id, int hashCode, String url, String type,
        String value, String value2, String etag, int companyId, int sceneId, Long time) {
        this.id = id;
        this.hashCode = hashCode;
        this.url = url;
        this.type = type;
        this.value = value;
        this.value2 = value2;
        this.etag = etag;
        this.companyId = companyId;
        this.sceneId = sceneId;
        this.time = time;
    }
    
    /**
     * Sets both etag and sceneId while value2 stays null. Example: url x?b=2&a=1 is stored as
     * x?a%3d1&b%3d2, and hashCode is the hash of that string.
     */
    public Cache(String url, String type, String value, String etag, int companyId,int sceneid, Long time) {
        // getKey runs twice on the same input, so hashCode and url always hold the same key.
        this.hashCode = DBKeyUtil.getKey(url).hashCode();
        this.url = DBKeyUtil.getKey(url);
        this.type = type;
        this.value = value;
        this.etag = etag;
        this.companyId = companyId;
        this.sceneId = sceneid;
        this.time = time;
    }
    
    /**
     * The fourth string parameter goes into value2, not etag; etag and sceneId keep their defaults
     * of null and 0.
     */
    public Cache(String url, String type, String value, String etag, int companyId, Long time) {
        this.hashCode = DBKeyUtil.getKey(url).hashCode();
        this.url = DBKeyUtil.getKey(url);
        this.type = type;
        this.value = value;
        this.value2 = etag;
        this.companyId = companyId;
        this.time = time;
    }
    
    /**
     * Same as the eight-argument constructor below, except that sceneId stays 0.
     */
    public Cache(String url, String type, String value, String value2, String etag, int companyId, Long time) {
        this.hashCode = DBKeyUtil.getKey(url).hashCode();
        this.url = DBKeyUtil.getKey(url);
        this.type = type;
        this.value = value;
        this.value2 = value2;
        this.etag = etag;
        this.companyId = companyId;
        this.time = time;
    }
    
    public Cache(String url, String type, String value, String value2, String etag, int companyId, int sceneId, Long time) {
        this.hashCode = DBKeyUtil.getKey(url).hashCode();
        this.url = DBKeyUtil.getKey(url);
        this.type = type;
        this.value = value;
        this.value2 = value2;
        this.etag = etag;
        this.companyId = companyId;
        this.sceneId = sceneId;
        this.time = time;
    }
    
    public int getCompanyId() {
        return companyId;
    }
    
    public String getEtag() {
        return etag;
    }
    
    public int getHashCode() {
        return this.hashCode;
    }
    
    public Long getId() {
        return this.id;
    }
    
    public int getSceneId() {
        return sceneId;
    }
    
    public Long getTime() {
        return this.time;
    }
    
    public String getType() {
        return type;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public String getValue2() {
        return value2;
    }
    
    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
    
    public void setEtag(String etag) {
        this.etag = etag;
    }
    
    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }
    
    public void setId(Long id) {
        this.id = id;
    }
    
    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }
    
    public void setTime(Long time) {
        this.time = time;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * Changing url here does not recompute hashCode, so a row changed only through this setter no
     * longer matches getCacheByUrl.
     */
    public void setUrl(String url) {
        this.url = url;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    public void setValue2(String value2) {
        this.value2 = value2;
    }
}

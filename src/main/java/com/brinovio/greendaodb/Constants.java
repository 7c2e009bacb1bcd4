/*
 * Holds shared constants with nothing computed: plain name strings such as TOKEN whose values
 * repeat their names, query-parameter names and fragments, request header values, server endpoint
 * URLs, Chinese label strings and four int codes. Callers concatenate these into requests or use
 * them as keys, so each value must stay exactly as written.
 */
package com.brinovio.greendaodb;

/**
 * <p/>
 * 常量
 */
public class Constants {
    
    public static final String INFO_TYPE_COMPANY = "COMPANY";
    public static final String INFO_TYPE_PRODUCT = "PRODUCT";
    public static final String INFO_TYPE_SCENE = "SCENE";
    
    public final static String COLLECTION_COMPANY = "COLLECTION_COMPANY";//收藏公司列表
    /**
     * The values keep their exact mixed casing, for example companyid is all lower case while
     * pageIndex is camel case.
     */
    public final static String COMPANY_ID = "companyid";
    public final static String PAGEINDEX = "pageIndex";
    public final static String PAGESIZE = "pageSize";
    public final static String CATENAME = "cateName";
    public final static String NEWS_TYPE = "newstype";
    public final static String ENCRYPTKEY = "YOUR_ENCRYPT_KEY";// URL验证密钥
    /**
     * The two bases differ: WEB_URL_API has an explicit port and ends at the root, while URL_API
     * ends at the api path. The endpoint constants below spell out the host in full instead of
     * building on these, so a host change has to be made in each one.
     */
    public final static String WEB_URL_API = "http://admin.vendor-portal.example:28866/";// 网址对接API
    public final static String URL_API = "http://admin.vendor-portal.example/api/";// 网站对接API

    public static final String RESULT = "RESULT";//查询结果
    public static final String TOKEN = "TOKEN";
    public static final String IS_LOGIN = "IS_LOGIN";//是否登录
    public static final String ACCOUNT = "ACCOUNT";
    public static final String PASSWORD = "PASSWORD";
    public static final String COMPANY_NAME = "COMPANY_NAME";
    public static final String NICKNAME = "NICKNAME";//用户昵称
    public static final String SCREEN_BRIGHTNESS = "SCREEN_BRIGHTNESS";
    
    
    /** 下载详情 */
    public static final String DOWNLOADINIT = "DOWNLOADINIT";
    public static final String DOWNLOADING = "DOWNLOADING";
    public static final String DOWNLOADED = "DOWNLOADED";
    public static final String DOWNLOAD_TARGET_PATH = "DOWNLOAD_TARGET_PATH";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String TYPE = "TYPE";
    public static final String JSON = "JSON";
    public static final String DOWNLOAD = "DOWNLOAD";
    public static final String SCENE = "SCENE";
    /**
     * KEY, LANGCODE and DOWNLOAD_TRUE begin with &, so they can only be appended after a query
     * string that already has its ? and a first parameter; KEY and LANGCODE also end in = and
     * expect a value right after.
     */
    public static final String KEY = "&key=";
    /** 区别语言 */
    public static final String LANGCODE = "&langcode=";
    /**
     * LANG_CODE is a bare name with no & or =, unlike LANGCODE above, so the two are not
     * interchangeable.
     */
    public static final String LANG_CODE = "LangCode";
    /**
     * LANGUAGE_EN_US holds a bare language code while LANGUAGE_ZH_CN carries a region suffix;
     * compare against the values, not the names.
     */
    public static final String LANGUAGE_EN_US = "en";
    public static final String LANGUAGE_ZH_CN = "zh-cn";
    
    
    public static final String LZ_UA = "lz-ua";
    /**
     * The value is a single string that contains a comma.
     */
    public static final String LZ_ANDROID = "lz-android,1";
    public static final String DOWNLOAD_TRUE = "&download=true";
    public static final String UPDATE_URL = "http://admin.vendor-portal.example/updateinfo.txt";// 更新网址
    /** 接受语言类型请求头 */
    public static final String ACCEPT_LANGUAGE = "Accept-Language";
    
    public static final String GET_CODE = "http://admin.vendor-portal.example/api/Account/GetCode";
    public static final String LOGIN_URL = "http://admin.vendor-portal.example/api/token";// 登录
    public static final String REGISTER = "http://admin.vendor-portal.example/api/Account/Register";// 注册
    /**
     * GET_COMPANY, SCENE_URL and PRODUCTS_URL end with =, so the id is concatenated directly after
     * them.
     */
    public static final String GET_COMPANY = "http://admin.vendor-portal.example/api/Company/GetCompanyById?companyId=";
    /**
     * Four distinct int codes written in hex.
     */
    public static final int HONOR = 0X0A;
    public static final int CULTURE = 0X014;
    public static final int PARTNER = 0X01E;
    public static final int NEWS = 0X028;
    /**
     * PRODUCT_DETAIL, SHARE_COMPANY_API, COMPANY_NEWS and ABOUT_US end with /, so a path segment
     * is appended rather than a query parameter.
     */
    public static final String PRODUCT_DETAIL = "http://admin.vendor-portal.example/api/products/";//商品详情
    public static final String SCENE_URL = "http://admin.vendor-portal.example/api/scene?companyid=";//场景
    public static final String PRODUCTS_URL = "http://admin.vendor-portal.example/api/products?companyid=";
    public static final String GETCOMPANYBYCATENAME =
        "http://admin.vendor-portal.example/api/Company/GetCompanyByCateName";
    public static final String SHARE_COMPANY_API = "http://www.vendor-portal.example/company/";// 分享
    public static final String SEARCH_URL =
        "http://admin.vendor-portal.example/api/Company/GetCompanyOrProduct";// 搜索
    public static final String INQUERY = "http://admin.vendor-portal.example/api/inquery";// 询价
    public static final String NEWS_URL =
        "http://admin.vendor-portal.example/api/News/GetCompanyNewsFull";// 公司新闻列表
    public static final String NEWS_DETAIL_URL =
        "http://admin.vendor-portal.example/api/News/GetNewsDetails";// 公司新闻详情
    public static final String COMPANY_NEWS =
        "http://admin.vendor-portal.example:28866/Home/News/";// 最新news
    public static final String ABOUT_US =
        "http://admin.vendor-portal.example:28866/Home/AboutUs/";//关于我们
    public static final String GET_FEATURED =
        "http://admin.vendor-portal.example/api/Featured/GetFeaturedByName?name=安卓APP首页轮播";
    
    public static final String GONGSI = "公司";
    public static final String CANYIN = "餐饮";
    public static final String GONGCHANG = "工厂";
    public static final String FANGCHAN = "房产";
    public static final String JINGDIAN = "景点";
    
    
}

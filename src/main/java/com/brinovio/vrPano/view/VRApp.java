/*
 * Application subclass that, when the process starts, fills static fields that other screens read
 * (context, main handler, download root, language code, voice name, resolution level) and sets up
 * shared libraries. onCreate works in a fixed order. It sets the statics, clears a stale login
 * flag and maps the saved resolution. It then opens the database so the cached language can be
 * read and applies that locale. Only after that does it configure OkGo, so the common LangCode
 * header carries the chosen language. NineGridView gets its image loader last.
 */
package com.brinovio.vrPano.view;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lzy.ninegrid.NineGridView;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.OkGo;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.greendaodb.SetDB;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.utils.AppPaths;
import com.brinovio.vrPano.utils.GlideImageLoader;
import com.brinovio.vrPano.utils.PrefsUtil;

import java.util.Locale;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class VRApp extends Application {

    /**
     * Assigned in onCreate and null before that, so static helpers such as ResourceUtil need the
     * Application to have been created.
     */
    public static Context appContext;
    public static VRApp instance;
    /**
     * These are the defaults when no language is cached; onCreate and MainActivity overwrite them.
     */
    public static String languageCode = "zh-cn";
    public static String voiceName = "yinger";
    public static String resolutionLevel = "default";
    public static String downloadPath = "";
    public static Handler mainHandler;

    /**
     * If IS_LOGIN is true but TOKEN is empty or missing, the flag is reset, so the user is treated
     * as logged out.
     */
    private void checkLoginState() {
        boolean isLogin = PrefsUtil.getBoolean(appContext, "IS_LOGIN", false);
        if (isLogin) {
            String token = PrefsUtil.getString(appContext, "TOKEN", "");
            if (TextUtils.isEmpty(token)) {
                PrefsUtil.putBoolean(appContext, "IS_LOGIN", false);
            }
        }
    }

    //okGo使用
    private void initOkGo() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("lz-ua", "lz-android,1");//统计
        headers.put("LangCode", languageCode);//语言
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));
        // Every request gets a cache time of -1 and three retries. LangCode holds the string
        // languageCode had when the headers were built, so a later change to the static reaches
        // requests only after the process restarts.
        OkGo.getInstance().init(this).setOkHttpClient(builder.build()).setCacheTime(-1L).setRetryCount(3).addCommonHeaders(headers);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this.getApplicationContext();
        // Created inside onCreate, which runs on the main thread, so the handler posts to the main
        // looper.
        mainHandler = new Handler();
        downloadPath = AppPaths.Companion.getRootDir();

        checkLoginState();
        // RESOLUTION holds a string resource id, so it is compared against R.string ids; the
        // default 0 matches none of them and leaves resolutionLevel at "default".
        int res_type = PrefsUtil.getInt(this, "RESOLUTION", 0);
        if (res_type == R.string.res_default) {
            resolutionLevel = "default";
        } else if (res_type == R.string.res_sd) {
            resolutionLevel = "sd";
        } else if (res_type == R.string.res_hd) {
            resolutionLevel = "hd";
        }
        // The database must be set before CacheDaoHelper is asked for the LANGUAGE entry below.
        SetDB.getInstance().setDatabase(appContext);
        CacheDaoHelper helper = CacheDaoHelper.getInstance();
        Cache language = helper.getCacheByUrl("LANGUAGE");
        if (language == null || language.getValue() == null) {
            //使用默认的语言
        } else {
            Resources resources = appContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();

            // Only "zh-cn" and "en" are recognised; any other cached value leaves the locale,
            // languageCode and voiceName unchanged.
            if ("zh-cn".equals(language.getValue())) {
                config.locale = Locale.CHINESE;
                languageCode = language.getValue();
                voiceName = "xiaoyan";
                resources.updateConfiguration(config, dm);
            } else if ("en".equals(language.getValue())) {
                config.locale = Locale.ENGLISH;
                languageCode = language.getValue();
                voiceName = "Catherine";
                resources.updateConfiguration(config, dm);
            }
        }
        // Runs after the language block so the LangCode header uses the cached language rather
        // than the field's default.
        initOkGo();

        NineGridView.setImageLoader(new GlideImageLoader());
    }

}

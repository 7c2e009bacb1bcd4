/*
 * Applies the interface language saved under the cache key "LANGUAGE" to this activity's resources
 * on create and on restart. isLocaleUpToDate compares the current locale with what getSavedLocale
 * maps the saved value to. On a mismatch, applySavedLocale maps the value again and pushes it
 * through Resources.updateConfiguration. Only "zh-cn" and "en" are recognised; any other saved
 * value changes nothing.
 */
package com.brinovio.vrPano.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.view.VRApp;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    private Configuration configuration;
    private Locale currentLocale;

    /**
     *
     * @return 保存的语言设置对应的 Locale，未保存时返回 null
     */
    private Locale getSavedLocale() {
        Cache language = CacheDaoHelper.getInstance().getCacheByUrl("LANGUAGE");
        if (language != null && language.getValue() != null) {
            // This sets the locale on the resources' own configuration object but does not call
            // updateConfiguration; applying it is left to applySavedLocale.
            configuration = getResources().getConfiguration();

            if ("zh-cn".equals(language.getValue())) {
                configuration.locale = Locale.CHINESE;
                VRApp.languageCode = language.getValue();
                return configuration.locale;
            } else if ("en".equals(language.getValue())) {
                configuration.locale = Locale.ENGLISH;
                return configuration.locale;
            }
        }
        return null;
    }

    private void applySavedLocale() {
        Cache language = CacheDaoHelper.getInstance().getCacheByUrl("LANGUAGE");
        if (language != null && language.getValue() != null) {
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            configuration = resources.getConfiguration();

            // Each recognised value sets VRApp.languageCode to the saved string, then passes the
            // changed configuration and the current display metrics to updateConfiguration.
            if ("zh-cn".equals(language.getValue())) {
                configuration.locale = Locale.CHINESE;
                VRApp.languageCode = language.getValue();
                resources.updateConfiguration(configuration, displayMetrics);
            } else if ("en".equals(language.getValue())) {
                configuration.locale = Locale.ENGLISH;
                VRApp.languageCode = language.getValue();
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }

    }

    /**
     * 当前 Locale 是否与保存的语言设置一致
     */
    public boolean isLocaleUpToDate() {
        // The current locale is captured first because getSavedLocale then assigns a new locale to
        // the resources' configuration. Example: with device locale en_US and saved "en", en_US is
        // compared with Locale.ENGLISH, which has no country, so they are not equal and
        // applySavedLocale runs on every create and restart.
        currentLocale = getResources().getConfiguration().locale;
        // With nothing saved, getSavedLocale returns null and equals(null) is false. The activity
        // then counts as out of date, and applySavedLocale finds nothing to apply.
        return currentLocale.equals(getSavedLocale());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs inside super.onCreate of a subclass, before the subclass's own body continues,
        // so layouts it inflates afterwards see the applied locale.
        if (!isLocaleUpToDate()) {
            applySavedLocale();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The check repeats on return from the stopped state, so a language saved meanwhile is
        // applied; views that already exist are not rebuilt here.
        if (!isLocaleUpToDate()) {
            applySavedLocale();
        }
    }
}

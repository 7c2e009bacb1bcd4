/*
 * Both buttons of the dialog lead to onClick. It saves the language, sets the shared VRApp fields
 * and the resources' locale, then drops the cached tab fragments and restarts MainActivity. The
 * saving and the locale change come before the restart, so the new MainActivity reads them as it
 * builds its views. The constructor's context is kept because onClick uses it for the resources,
 * the restart and the finish.
 */
package com.brinovio.vrPano.view.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.MainActivity;
import com.brinovio.vrPano.view.fragment.FragmentFactory;

import java.util.Locale;

/**
 * Lets the user switch between Chinese and English. The choice is saved under the cache key
 * LANGUAGE with the same values as MainActivity's first-start dialog ("zh-cn" or "en"), applied to
 * the resources, and MainActivity is restarted in a new task so every screen is built again in the
 * chosen language.
 */
public class LanguageDialog extends Dialog implements View.OnClickListener {

    /**
     * The context used for the resources, for starting the new task and, when it is an activity,
     * for finishing it.
     */
    private final Context context;

    public LanguageDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        setContentView(R.layout.dialog_language);
        findViewById(R.id.language_zh).setOnClickListener(this);
        findViewById(R.id.language_en).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than language_en falls to the Chinese branch, so language_zh needs no
        // check of its own.
        Configuration config = context.getResources().getConfiguration();
        if (v.getId() == R.id.language_en) {
            CacheDaoHelper.getInstance().saveCache("LANGUAGE", "en", "en", 0);
            VRApp.languageCode = "en";
            // languageCode and voiceName are static fields read elsewhere in the running process,
            // so they change at once, alongside the saved cache entry.
            VRApp.voiceName = "Catherine";
            config.locale = Locale.ENGLISH;
        } else {
            CacheDaoHelper.getInstance().saveCache("LANGUAGE", "zh-cn", "zh-cn", 0);
            VRApp.languageCode = "zh-cn";
            VRApp.voiceName = "xiaoyan";
            config.locale = Locale.CHINESE;
        }
        // updateConfiguration applies the changed locale to this Resources object; null metrics
        // keeps the current display metrics.
        context.getResources().updateConfiguration(config, null);
        dismiss();
        // The process keeps running, so the tab fragments kept in FragmentFactory are dropped and
        // the restarted MainActivity creates them again with the new texts.
        FragmentFactory.homeFragment = null;
        FragmentFactory.collectionFragment = null;
        FragmentFactory.mineFragment = null;
        FragmentFactory.downloadFragment = null;
        Intent i = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the old task, so no screen
        // built in the old language stays on the back stack; NEW_TASK also allows starting from a
        // context that is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
        // With an activity context that activity is finished as well; with any other context,
        // clearing the task is what ends the old screens.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}

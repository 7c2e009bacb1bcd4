/*
 * Home screen that hosts four tab fragments under a bottom navigation bar and runs first-launch
 * setup. onCreate builds the bar, clears any restored fragments and re-adds them, and resolves the
 * download directory into VRApp.downloadPath. It then either asks for a language on the first
 * launch or applies the stored one, checks for updates, and shows the privacy dialog until it is
 * accepted. A tab's fragment from FragmentFactory is added the first time the tab is selected and
 * only shown or hidden after that, so each tab keeps its state. Choosing a language writes the
 * cache and kills the process.
 */
package com.brinovio.vrPano.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.base.BaseActivity;
import com.brinovio.vrPano.update.UpdateChecker;
import com.brinovio.vrPano.utils.AppPaths;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.fragment.FragmentFactory;
import com.brinovio.vrPano.view.ui.PrivacyDialog;

import java.io.File;
import java.util.Locale;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {


    private BottomNavigationBar bottomBar;
    private long lastBackTime = 0;
    /**
     * The three language arrays run in parallel: index 0 is Chinese and index 1 is English, and
     * selectedLanguage indexes all of them.
     */
    private String[] languageNames = new String[]{"中文", "English"};
    private String[] languageCodes = new String[]{"zh-cn", "en"};
    private String[] voiceNames = new String[]{"xiaoyan", "Catherine"};
    private CacheDaoHelper cacheHelper;
    /**
     * Starts at 0 to match the item the dialog preselects, so pressing yes without touching the
     * list picks Chinese.
     */
    int selectedLanguage = 0;
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.RECORD_AUDIO};
    private int requestCode = 100;
    /**
     * Static so other classes can tell whether this screen is in the foreground; onResume sets it
     * and onPause clears it.
     */
    public static boolean resumed;

    private void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.select_language);
        builder.setCancelable(false);
        builder.setSingleChoiceItems(languageNames, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedLanguage = which;
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writing FIRST_ENTER makes checkFirstEnter skip this dialog on later launches;
                // LANGUAGE is what VRApp.onCreate and applyLanguage read back.
                cacheHelper.saveCache("FIRST_ENTER", "FIRST_ENTER", "FIRST_ENTER", -11);
                cacheHelper.saveCache("LANGUAGE", languageCodes[selectedLanguage], languageCodes[selectedLanguage], 0);
                VRApp.languageCode = languageCodes[selectedLanguage];
                VRApp.voiceName = voiceNames[selectedLanguage];
                Configuration config = getResources().getConfiguration();//配置语言等属性
                // The branch writes languageCode again with the same value taken from
                // languageCodes; only the locale differs between the two choices.
                if (selectedLanguage == 0) {
                    VRApp.languageCode = "zh-cn";
                    config.locale = Locale.CHINESE;//设置要改变的语言
                    getResources().updateConfiguration(config, null);//设置完后要更新
                } else {
                    VRApp.languageCode = "en";
                    config.locale = Locale.ENGLISH;//设置要改变的语言
                    getResources().updateConfiguration(config, null);//设置完后要更新
                }
                // Killing the process throws away the statics and the OkGo LangCode header, which
                // VRApp.onCreate reads from the cache only when a process starts.
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        builder.show();
    }

    private void setupBottomBar() {
        bottomBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        BottomNavigationItem homeItem = new BottomNavigationItem(R.mipmap.home, R.string.home_page).setActiveColorResource(R.color.main_blue).setInActiveColorResource(R.color.bottom_gray);
        bottomBar.addItem(homeItem);
        BottomNavigationItem collectionItem = new BottomNavigationItem(R.mipmap.favourite, R.string.fav).setActiveColorResource(R.color.main_blue).setInActiveColorResource(R.color.bottom_gray);
        bottomBar.addItem(collectionItem);
        BottomNavigationItem downloadItem = new BottomNavigationItem(R.mipmap.download, R.string.download).setActiveColorResource(R.color.main_blue).setInActiveColorResource(R.color.bottom_gray);
        bottomBar.addItem(downloadItem);
        BottomNavigationItem meItem = new BottomNavigationItem(R.mipmap.follow, R.string.me).setActiveColorResource(R.color.main_blue).setInActiveColorResource(R.color.bottom_gray);
        bottomBar.addItem(meItem);
        bottomBar.initialise();
        bottomBar.setTabSelectedListener(this);
    }

    /**
     * Fragments that the system restored under tags "0" to count-1 are removed first so they are
     * not doubled, then tab 0 is added as the starting page. Both transactions commit in this
     * order.
     */
    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < FragmentFactory.getFragmentCount(); i++) {
            Fragment fragment = fm.findFragmentByTag("" + i);
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        ft.commit();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layFrame, FragmentFactory.getFragment(0), "0")
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomBar = findViewById(R.id.bottom_navigation_bar);
        setupBottomBar();
        initFragments();
        // cacheHelper must be assigned before checkDownloadPath and checkFirstEnter, because both
        // query it.
        cacheHelper = CacheDaoHelper.getInstance();
        checkDownloadPath();
        checkFirstEnter();
        new UpdateChecker().checkForUpdate(MainActivity.this, false);
        // The dialog keeps showing until its confirm button stores false. The push and speech SDKs
        // are started only from that button, so on later launches this screen does not start them.
        boolean showDialog = PrefsUtil.getBoolean(this, "showPrivacyDialog", true);
        if (showDialog) {
            showPrivacyDialog();
        }
    }

    /**
     * With no cached path the app root is used, and an existing directory is used as it is. A
     * missing directory is created; if mkdirs fails, the cache entry is rewritten to the root so
     * the next launch uses the root instead.
     */
    private void checkDownloadPath() {
        Cache target = cacheHelper.getCacheByUrl("DOWNLOAD_TARGET_PATH");
        if (target == null || target.getValue() == null) {
            VRApp.downloadPath = AppPaths.Companion.getRootDir();
        } else {
            File file = new File(target.getValue());
            if (!file.exists()) {
                boolean b = file.mkdirs();
                if (!b) {
                    VRApp.downloadPath = AppPaths.Companion.getRootDir();
                    target.setValue(AppPaths.Companion.getRootDir());
                    cacheHelper.saveCache(target);
                } else {
                    VRApp.downloadPath = target.getValue();
                }
            } else {
                VRApp.downloadPath = target.getValue();
            }
        }
    }

    private void checkFirstEnter() {
        Cache firstEnter = cacheHelper.getCacheByUrl("FIRST_ENTER");
        // A missing FIRST_ENTER record marks the first launch; its value is never read.
        if (firstEnter == null) {
            showLanguageDialog();
        } else {
            applyLanguage();
        }
    }

    private void applyLanguage() {
        //查看用户之前设置的语言并自动切换
        Cache language = cacheHelper.getCacheByUrl("LANGUAGE");
        // Same mapping as in VRApp.onCreate: only "zh-cn" and "en" change anything, and other
        // codes are ignored.
        if (language == null || language.getValue() == null) {
            //使用默认的语言
        } else {
            Configuration config = getResources().getConfiguration();//配置语言等属性
            if ("zh-cn".equals(language.getValue())) {
                config.locale = Locale.CHINESE;//设置要改变的语言
                getResources().updateConfiguration(config, null);//设置完后要更新
                VRApp.languageCode = language.getValue();
                VRApp.voiceName = "xiaoyan";
            } else if ("en".equals(language.getValue())) {
                config.locale = Locale.ENGLISH;//设置要改变的语言
                getResources().updateConfiguration(config, null);//设置完后要更新
                VRApp.languageCode = language.getValue();
                VRApp.voiceName = "Catherine";
            }
        }
    }

    private void showPrivacyDialog() {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes this activity; showPrivacyDialog stays true, so the dialog
                // appears again on the next launch.
                dialog.cancel();
                finish();
            }
        });
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsUtil.putBoolean(MainActivity.this, "showPrivacyDialog", false);
                dialog.cancel();
                //极光推送
                JPushInterface.setDebugMode(true);
                JPushInterface.init(MainActivity.this);

                //启用讯飞sdk
                SpeechUtility.createUtility(MainActivity.this, "appid=" + getString(R.string.iflytek_AppKey));
                Setting.setShowLog(true);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onTabSelected(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = FragmentFactory.getFragment(position);
        // Each fragment is added once with its position as its tag, which is the tag initFragments
        // looks for; later selections only show it.
        if (!fragment.isAdded()) {
            ft.add(R.id.layFrame, fragment, "" + position);
        }
        ft.show(fragment);
        ft.commit();
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void onTabUnselected(int position) {
        // Hiding rather than removing keeps the fragment and its view state for when the tab is
        // selected again.
        getSupportFragmentManager().beginTransaction()
                .hide(FragmentFactory.getFragment(position)).commit();
    }

    //点击两次退出系统
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long CurrentTime = System.currentTimeMillis();
            // A second back press within 2000 ms exits. Presses at t=0 and t=1500 quit the app,
            // while presses at t=0 and t=2500 only show the toast again and start a new window.
            // The first press always shows the toast because lastBackTime starts at 0.
            if ((CurrentTime - lastBackTime) > 2000) {
                Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
                lastBackTime = CurrentTime;
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The static fragment references are cleared before initFragments removes the restored
        // tagged fragments and adds tab 0 again.
        FragmentFactory.homeFragment = null;
        FragmentFactory.collectionFragment = null;
        FragmentFactory.mineFragment = null;
        FragmentFactory.downloadFragment = null;
        initFragments();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}

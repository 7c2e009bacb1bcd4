/*
 * Hosts the Unity player full screen, forwards lifecycle, key, touch and motion events to it, and
 * overlays a floating menu for VR mode, an extra view, exit and eye-separation steps. onCreate
 * publishes the instance in a static field that Platform and UnityPlatform use to reach the UI
 * thread, so that code works only after this activity is created. Eye separation lives in
 * preferences and is resent to Unity as GVRSetting JSON on every resume and every change. The
 * static json and type fields queue one scene jump, which setParams sends on a later resume or
 * when asked.
 */
package com.brinovio.vrPano.unity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.bean.GVRSettingBean;
import com.brinovio.vrPano.permission.BaseMPermission;
import com.brinovio.vrPano.permission.PermissionRequester;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.utils.MediaPlayerManager;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.utils.ScreenUtils;
import com.brinovio.vrPano.utils.WindowUtils;
import com.brinovio.vrPano.view.VRApp;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity implements View.OnClickListener
{

    /**
     * Assigned in onCreate after the views are set up; other classes use it for runOnUiThread,
     * finish and setParams.
     */
    @SuppressLint("StaticFieldLeak")
    public static UnityPlayerActivity unityPlayerActivity = null;
    /**
     * Payload for GoToScene or GoToProductScene, read by setParams.
     */
    public static String json = "";
    /**
     * Selects what setParams sends: 0 sends nothing, 1 sends a scene and 2 sends a product scene.
     * After either send it becomes 3, so the jump goes out only once.
     */
    public static int type = 0;
    protected UnityPlayer mUnityPlayer;
    /**
     * VR 模式开关，通过 EnableVRModel 发送给 Unity
     */
    private int vrModel = 1;
    /**
     * Lets onResume skip setParams on the first resume, which comes right after onCreate.
     */
    private boolean isFirstTime = true;
    private RelativeLayout mCurrentView;
    private FloatingActionsMenu mFabMenu;
    /**
     * The same list goes to both permission helpers in requestBasicPermission.
     */
    private String[] BASIC_PERMISSIONS =
        {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
        };
    private int BASIC_PERMISSION_REQUEST_CODE = 100;
    /**
     * Read in a field initializer, which runs before onCreate, so it uses the application context;
     * defaults to 64 when nothing is stored.
     */
    private int separation = PrefsUtil.getInt(VRApp.appContext, "separation", 64);

    /**
     * 保存 separation 并生成 GVR 设置信息
     *
     * @param value separation
     */
    private String GVRSetting(int value)
    {
        // Persists the value first, so the next launch starts from it.
        PrefsUtil.putInt(this,"separation",value);
        // Screen size is divided by 100 and separation by 1000. For example, width 1080, height
        // 1920 and separation 64 give 10.8, 19.2 and 0.064.
        double cut = ScreenUtils.getScreenWidth(this) / 100.00;
        double length = ScreenUtils.getScreenHeight(this) / 100.00;
        GVRSettingBean gvrSettingBean = new GVRSettingBean(value / 1000.00f, (float) cut, (float) length);
        return JsonUtils.toJson(gvrSettingBean);
    }

    /**
     * 初始化数据
     */
    private void initView()
    {
        mFabMenu = (FloatingActionsMenu) findViewById(R.id.fab_menu);
        mCurrentView = (RelativeLayout) findViewById(R.id.current_view);
        findViewById(R.id.exit_button).setOnClickListener(this);
        findViewById(R.id.switch_button).setOnClickListener(this);
        findViewById(R.id.current_button).setOnClickListener(this);
    }

    /**
     * 申请权限
     */
    private void requestBasicPermission()
    {
        // Both helpers receive the same permission list; the second also tags the request with
        // code 100.
        BaseMPermission.requestPermissions(true, this, BASIC_PERMISSIONS);
        PermissionRequester.with(this).setRequestCode(BASIC_PERMISSION_REQUEST_CODE).setPermissions(BASIC_PERMISSIONS).request();
    }

    /**
     * 隐藏底部虚拟键
     */
    private void setHideVirtualKey(Window window)
    {
        int uiOptions;
        //保证在各种Android版本中effective
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // From KitKat on, sticky immersive mode hides the bars again after a swipe shows them.
            uiOptions = 0
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        else
        {
            // Older versions have no immersive flag, so low-profile dims the bars instead.
            uiOptions = 0
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multiple-key events go straight to Unity. Other events take the normal path, reach
        // onKeyDown and onKeyUp, and are injected there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.switch_button:
                // Flips between 1 and 0; any other value is left as it is.
                if (vrModel == 1)
                {
                    vrModel = 0;
                }
                else if (vrModel == 0)
                {
                    vrModel = 1;
                }
                mFabMenu.collapse();
                UnityPlayer.UnitySendMessage("Plantform", "EnableVRModel", String.valueOf(vrModel));
                break;
            case R.id.current_button:
                mFabMenu.collapse();
                // Toggles the overlay between VISIBLE and GONE, so it takes no layout space while
                // hidden.
                if (mCurrentView.getVisibility() == View.VISIBLE)
                {
                    mCurrentView.setVisibility(View.GONE);
                }
                else
                {
                    mCurrentView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.exit_button:
                //停止在unity中播放的所有声音
                Platform.getInstance().ttsCancel();
                // Silences TTS and music, then moves the task back without finishing the activity.
                MediaPlayerManager.getInstance().pause();
                moveTaskToBack(true);
                break;
            case R.id.plus_button:
                // Unbounded one-unit step that GVRSetting stores and sends; 64 becomes 65 and is
                // sent as 0.065.
                ++separation;
                UnityPlayer.UnitySendMessage("Plantform", "GVRSetting", GVRSetting(separation));
                break;
            case R.id.minus_button:
                --separation;
                UnityPlayer.UnitySendMessage("Plantform", "GVRSetting", GVRSetting(separation));
                break;
            default:
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must come before any content is set, so it precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setHideVirtualKey(getWindow());

        getWindow().setFormat(PixelFormat.RGBX_8888);
        // The player is built before setContentView and then added into layFrame from the inflated
        // layout.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(R.layout.layout_unity);

        FrameLayout layFrame = (FrameLayout) findViewById(R.id.layFrame);
        layFrame.addView(mUnityPlayer);

        initView();
        mUnityPlayer.requestFocus();
        // From here on, Platform and UnityPlatform can reach this activity.
        unityPlayerActivity = this;

        WindowUtils.setWindowAlpha(this, 255);
        //申请权限
        requestBasicPermission();
    }

    @Override
    protected void onDestroy()
    {
        // Unity is torn down before the framework's own destroy runs.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev)
    {
        return mUnityPlayer.injectEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replaces the stored intent, so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // TTS is cancelled before Unity pauses, so speech does not continue in the background.
        Platform.getInstance().ttsCancel();
        mUnityPlayer.pause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        // Resends the separation on every resume, which also rewrites the stored preference.
        UnityPlayer.UnitySendMessage("Plantform", "GVRSetting", GVRSetting(separation));
        // The first resume follows onCreate and skips setParams; later resumes replay any pending
        // scene jump.
        if (isFirstTime)
        {
            isFirstTime = false;
        }
        else
        {
            setParams();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level forwards a low-memory signal to Unity.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public void setParams()
    {
        // An empty stored result skips LoginSucc, but the scene message is still sent.
        String result = PrefsUtil.getString(this, "RESULT", "");
        switch (UnityPlayerActivity.type)
        {
            case 0:
                break;
            case 1:
                if (!TextUtils.isEmpty(result))
                {
                    UnityPlayer.UnitySendMessage("Plantform", "LoginSucc", result);
                }
                UnityPlayer.UnitySendMessage("Plantform", "GoToScene", UnityPlayerActivity.json);
                // Setting 3 makes later calls fall to default, so the jump is not repeated.
                UnityPlayerActivity.type = 3;
                break;
            case 2:
                if (!TextUtils.isEmpty(result))
                {
                    UnityPlayer.UnitySendMessage("Plantform", "LoginSucc", result);
                }
                UnityPlayer.UnitySendMessage("Plantform", "GoToProductScene", UnityPlayerActivity.json);
                UnityPlayerActivity.type = 3;
                break;
            default:
                break;
        }
    }
}

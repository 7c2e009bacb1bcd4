/*
 * Drives the "mine" tab: shows the login header from stored preferences, the current resolution
 * label and a list of settings rows. onResume calls updateLoginState so the header reflects a
 * login made in another screen, and the logout branch of onClick resets the same preference keys
 * that updateLoginState reads. onClick dispatches every row: login, register and account-cancel
 * screens, resolution and language dialogs, web pages, the update check, and a confirmation dialog
 * that wipes downloads and caches on a worker thread. The resolution label is redrawn at view
 * creation and again when the resolution dialog closes.
 */
package com.brinovio.vrPano.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lzy.okgo.db.DownloadManager;
import com.brinovio.greendaodb.SetDB;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.binding.FragmentMineBinding;
import com.brinovio.vrPano.base.BaseFragment;
import com.brinovio.vrPano.update.UpdateChecker;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.AboutActivity;
import com.brinovio.vrPano.view.activity.AccountCancelActivity;
import com.brinovio.vrPano.view.activity.LRLoginActivity;
import com.brinovio.vrPano.view.activity.RegisterActivity;
import com.brinovio.vrPano.view.activity.WebActivity;
import com.brinovio.vrPano.view.ui.LanguageDialog;
import com.brinovio.vrPano.view.ui.LoadingDialog;
import com.brinovio.vrPano.view.ui.ResolutionDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/***
 * 我的 Fragment
 *
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private FragmentMineBinding binding;


    /**
     * 判断是否登录
     */
    private void updateLoginState() {
        // When logged out nothing is changed, so the header keeps whatever state the layout or the
        // last logout click left. When logged in with a stored account, the login prompt is hidden
        // and the account and nickname are shown; an empty account flips IS_LOGIN back to false so
        // the next check treats the user as logged out.
        boolean isLogin = PrefsUtil.getBoolean(VRApp.appContext, "IS_LOGIN", false);
        if (!isLogin) {
            // 未登录
        } else { // 已经登录
            String name = PrefsUtil.getString(VRApp.appContext, "ACCOUNT", "");
            if (!TextUtils.isEmpty(name)) {
                binding.beforeLogin.setVisibility(View.GONE);
                binding.username.setText(name);
                binding.temp1.setVisibility(View.VISIBLE);
                binding.temp1.setText(PrefsUtil.getString(VRApp.appContext, "NICKNAME", ""));
                binding.temp2.setVisibility(View.VISIBLE);
                binding.temp2.setText(name);
            } else {
                // 本地存放的账号为空，则需要重新登录
                PrefsUtil.putBoolean(VRApp.appContext, "IS_LOGIN", false);
            }
        }
    }

    /**
     * 删除文件
     *
     * @param f 要删除的文件或目录
     */
    private void deleteRecursive(File f) {
        // Deletes depth first: every child is removed before its directory, since a directory must
        // be empty before it can be deleted. A path that does not exist is skipped, and the
        // results of delete are ignored.
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
                f.delete();
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        binding = FragmentMineBinding.inflate(inflater, container, false);
        ScrollView root = binding.getRoot();
        // The label is set before any click can happen, using the level currently held in
        // VRApp.resolutionLevel.
        showResolution();
        initClickListeners();
        return root;
    }

    private void initClickListeners() {
        binding.logout.setOnClickListener(this);
        binding.login.setOnClickListener(this);
        binding.register.setOnClickListener(this);
        binding.res.setOnClickListener(this);
        binding.help.setOnClickListener(this);
        binding.language.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        binding.update.setOnClickListener(this);
        binding.mine.setOnClickListener(this);
        binding.phone.setOnClickListener(this);
        binding.about.setOnClickListener(this);
        binding.accountZx.setOnClickListener(this);
        binding.agreementTv.setOnClickListener(this);
        binding.privacyTv.setOnClickListener(this);
    }

    private void showResolution() {
        // Only the values "hd" and "sd" get their own label; any other value shows the default
        // one.
        if (VRApp.resolutionLevel.equals("hd")) {
            binding.resText.setText(R.string.res_hd);
        } else if (VRApp.resolutionLevel.equals("sd")) {
            binding.resText.setText(R.string.res_sd);
        } else {
            binding.resText.setText(R.string.res_default);
        }
    }

    @Override
    public void onClick(View v) {

        if (binding.logout.equals(v)) {
            // Logout brings back the login prompt and hides the two text views with INVISIBLE,
            // which keeps their space in the layout; IS_LOGIN and TOKEN are reset, while ACCOUNT
            // and NICKNAME remain stored.
            binding.beforeLogin.setVisibility(View.VISIBLE);
            binding.temp1.setVisibility(View.INVISIBLE);
            binding.temp2.setVisibility(View.INVISIBLE);
            PrefsUtil.putBoolean(VRApp.appContext, "IS_LOGIN", false);
            PrefsUtil.putString(VRApp.appContext, "TOKEN", "");
        } else if (binding.login.equals(v)) {
            // 启动登录页面
            Intent intent = new Intent(VRApp.appContext, LRLoginActivity.class);
            startActivity(intent);
        } else if (binding.register.equals(v)) {
            Intent intent = new Intent(VRApp.appContext, RegisterActivity.class);
            startActivity(intent);
        } else if (binding.res.equals(v)) {
            ResolutionDialog dialog = new ResolutionDialog(getActivity());
            // The label is refreshed when the dialog is dismissed so it shows whatever level the
            // dialog stored.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    showResolution();
                }
            });
            dialog.show();
        } else if (binding.help.equals(v)) {
            WebActivity.start(getContext(),
                    VRApp.appContext.getString(R.string.welcome_to_seo),
                    "http://www.panosite.example/");
        } else if (binding.language.equals(v)) {
           LanguageDialog dialog = new LanguageDialog(getActivity());
           dialog.show();
        } else if (binding.clear.equals(v)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.sure_to_delete);
            builder.setMessage(R.string.all_downloads_will_be_delete);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A loading dialog is shown while a new thread clears the cache table, the
                    // download directory, the app's cache and files directories and the download
                    // manager, so the file walk does not block the UI.
                    final LoadingDialog pd = new LoadingDialog(getActivity(),
                            R.style.CustomDialog);
                    pd.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper looper = Looper.myLooper();
                            Looper.prepare();
                            SetDB.getInstance().getDaoSession().getCacheDao().deleteAll();
                            deleteRecursive(new File(VRApp.downloadPath));
                            deleteRecursive(VRApp.appContext.getCacheDir());
                            deleteRecursive(VRApp.appContext.getFilesDir());
                            DownloadManager.getInstance().clear();
                            // Other components learn that stored data is gone through a plain
                            // "CLEAR" string event on the default EventBus.
                            EventBus.getDefault().post("CLEAR");
                            pd.dismiss();
                            // The toast is posted back to the UI thread because this code runs on
                            // the worker thread, which may outlive the screen.
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(VRApp.appContext, R.string.cleaned_up,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            if (looper != null)
                                looper.quit();
                        }
                    }).start();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (binding.update.equals(v)) {
            UpdateChecker checker = new UpdateChecker();
            checker.checkForUpdate(getActivity(), true);
        } else if (binding.mine.equals(v) || binding.phone.equals(v)) {
            // 未登录时启动登录界面
            boolean isLogin = PrefsUtil.getBoolean(VRApp.appContext, "IS_LOGIN", false);
            if (!isLogin) {
                Intent intent = new Intent(VRApp.appContext, LRLoginActivity.class);
                startActivity(intent);
            }
        } else if (binding.about.equals(v)) {
            Intent intent = new Intent(VRApp.appContext, AboutActivity.class);
            startActivity(intent);
        }  else if (binding.accountZx.equals(v)) { // 点击注销
            // Account cancellation requires a session: without one the user is sent to log in
            // first, otherwise the cancellation screen opens.
            boolean isLogin = PrefsUtil.getBoolean(VRApp.appContext, "IS_LOGIN", false);
            if (!isLogin) {
                // 启动登录界面
                Intent intent = new Intent(VRApp.appContext, LRLoginActivity.class);
                startActivity(intent);
            } else {
                // 启动注销界面
                Intent intent = new Intent(VRApp.appContext, AccountCancelActivity.class);
                startActivity(intent);
            }
        } else if (binding.agreementTv.equals(v)) { // 点击用户协议
            WebActivity.start(VRApp.appContext, "", "https://www.panohost.example/Content/html/server" +
                    ".html");
        } else if (binding.privacyTv.equals(v)) {   // 点击隐私协议
            WebActivity.start(VRApp.appContext, "", "https://www.panohost.example/Content/html/private.html");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the login state on every resume updates the header after returning from the
        // login or cancellation screens.
        updateLoginState();
    }
}

/*
 * Login screen. It fills in the saved account and decrypted password, and on login it posts the
 * credentials as a form body to the token endpoint from a background thread. The credentials are
 * saved before the request and cleared again on any failure. On success the access token is stored
 * under TOKEN and saved as a login_token cookie in OkGo's cookie store, IS_LOGIN is set,
 * MainActivity starts with TYPE 1, and the account name is posted on EventBus. onClick disables
 * the login button before login runs, and every failure path enables it again.
 */
package com.brinovio.vrPano.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.binding.LrLoginBinding;
import com.brinovio.vrPano.base.BaseActivity;
import com.brinovio.vrPano.bean.ResultBean;
import com.brinovio.vrPano.utils.AesCrypto;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.utils.HttpPostClient;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.Cookie;
import org.greenrobot.eventbus.EventBus;

public class LRLoginActivity extends BaseActivity implements View.OnClickListener {

    private LrLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LrLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        loadSavedAccount();
        bindListeners();
    }

    /**
     * Uses the same fixed key as encryptPassword, so only values written by that method decrypt
     * back to the password.
     */
    private String decryptPassword(String ciphertext) {
        return AesCrypto.decrypt("YOUR_16_BYTE_KEY", ciphertext);
    }

    private String encryptPassword(String plaintext) {
        return AesCrypto.encrypt("YOUR_16_BYTE_KEY", plaintext);
    }

    /**
     * Each value is URL-encoded, so an '&' or '=' inside a password becomes %26 or %3D and cannot
     * split the fields. UTF-8 is a charset every Java platform must support, so the catch branch
     * is not expected to run.
     */
    private String buildLoginBody(String userName, String password) {
        try {
            return "username=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "username=" + userName + "&password=" + password;
        }
    }

    private void bindListeners() {
        binding.back.setOnClickListener(this);
        binding.login.setOnClickListener(this);
        binding.forget.setOnClickListener(this);
        binding.register.setOnClickListener(this);
    }

    private void loadSavedAccount() {
        binding.phoneAccount.setText(PrefsUtil.getString(VRApp.appContext, "ACCOUNT", ""));
        binding.password.setText(decryptPassword(PrefsUtil.getString(VRApp.appContext, "PASSWORD", "")));
    }

    private void login() {
        final String account = binding.phoneAccount.getText().toString().trim();
        final String password = binding.password.getText().toString().trim();
        // The empty checks run after trim, so input made only of spaces counts as empty and takes
        // the else branch, which enables the button again.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // The account and encrypted password are stored before the request, and each failure
            // branch below blanks them again.
            PrefsUtil.putString(VRApp.appContext, "ACCOUNT", account);
            PrefsUtil.putString(VRApp.appContext, "PASSWORD", encryptPassword(password));
            // The post call returns its result directly and throws IOException, so it runs on a
            // separate thread; UI updates go back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String body = buildLoginBody(account, password);
                    try {
                        String result = HttpPostClient.getInstance().post("http://admin.host.example/api/token", body);
                        // A wrong password is recognised only by this exact response text; any
                        // other body is parsed as JSON.
                        if ("Invalid username or password.".equals(result)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    binding.login.setText(R.string.login);
                                    binding.login.setBackgroundColor(getResources().getColor(R.color.top_blue));
                                    binding.login.setClickable(true);
                                    Toast.makeText(VRApp.appContext, R.string.invalid_username_or_password, Toast.LENGTH_SHORT).show();
                                    PrefsUtil.putBoolean(VRApp.appContext, "IS_LOGIN", false);
                                    PrefsUtil.putString(VRApp.appContext, "ACCOUNT", "");
                                    PrefsUtil.putString(VRApp.appContext, "PASSWORD", "");
                                }
                            });
                        } else {
                            ResultBean rb = JsonUtils.fromJson(result, ResultBean.class);
                            // A body that does not parse (null bean) and a missing access_token
                            // both lead to the failure branch; TOKEN is written either way,
                            // possibly as null.
                            String token = rb == null ? null : rb.getAccess_token();
                            PrefsUtil.putString(VRApp.appContext, "RESULT", result);
                            PrefsUtil.putString(VRApp.appContext, "TOKEN", token);
                            if (token != null) {
                                // The cookie's domain comes from the token endpoint's host, so
                                // login_token is stored for that host.
                                HttpUrl httpUrl = HttpUrl.parse("http://admin.host.example/api/token");
                                Cookie loginCookie = new Cookie.Builder()
                                        .name("login_token")
                                        .value(token)
                                        .domain(httpUrl.host())
                                        .build();
                                OkGo.getInstance().getCookieJar().getCookieStore().saveCookie(httpUrl, loginCookie);
                                Intent intent = new Intent(VRApp.appContext, MainActivity.class);
                                intent.putExtra("TYPE", 1);
                                startActivity(intent);
                                // IS_LOGIN becomes true only here, after a non-null token has been
                                // saved, which is the pairing VRApp.checkLoginState checks on the
                                // next launch.
                                PrefsUtil.putBoolean(VRApp.appContext, "IS_LOGIN", true);
                                // Subscribers get one string made of the prefix and the account
                                // with no separator, for example "UserNamealice".
                                EventBus.getDefault().post("UserName" + account);
                                LRLoginActivity.this.finish();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(VRApp.appContext, R.string.login_fail, Toast.LENGTH_SHORT).show();
                                        binding.login.setText(R.string.login);
                                        binding.login.setBackgroundColor(getResources().getColor(R.color.top_blue));
                                        binding.login.setClickable(true);
                                        PrefsUtil.putBoolean(VRApp.appContext, "IS_LOGIN", false);
                                        PrefsUtil.putString(VRApp.appContext, "ACCOUNT", "");
                                        PrefsUtil.putString(VRApp.appContext, "PASSWORD", "");
                                    }
                                });
                            }
                        }
                    } catch (IOException e) {
                        // Network and I/O errors also clear the stored credentials, but unlike the
                        // other failures they show no toast.
                        e.printStackTrace();
                        PrefsUtil.putBoolean(VRApp.appContext, "IS_LOGIN", false);
                        PrefsUtil.putString(VRApp.appContext, "ACCOUNT", "");
                        PrefsUtil.putString(VRApp.appContext, "PASSWORD", "");
                        // let the user retry after a network failure
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                binding.login.setText(R.string.login);
                                binding.login.setBackgroundColor(getResources().getColor(R.color.top_blue));
                                binding.login.setClickable(true);
                            }
                        });
                    }
                }
            }).start();
        } else {
            // Undoes the disabled state that onClick set before it called login.
            binding.login.setText(R.string.login);
            binding.login.setBackgroundColor(getResources().getColor(R.color.top_blue));
            binding.login.setClickable(true);
            Toast.makeText(VRApp.appContext, R.string.can_not_empty, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (binding.back.equals(v)) {
            finish();
        } else if (binding.login.equals(v)) {
            // The button is disabled before login() so that repeated taps cannot start parallel
            // requests; each failure outcome restores its text, colour and clickability.
            binding.login.setText(R.string.logining);
            binding.login.setBackgroundColor(getResources().getColor(R.color.bottom_gray));
            binding.login.setClickable(false);
            login();

        } else if (binding.forget.equals(v)) {
            Intent intent = new Intent(VRApp.appContext, ResetPasswordActivity.class);
            startActivity(intent);
        } else if (binding.register.equals(v)) {
            Intent intent = new Intent(VRApp.appContext, RegisterActivity.class);
            startActivity(intent);
            // Finishes so that pressing back on the register screen does not return here.
            finish();
        }
    }
}

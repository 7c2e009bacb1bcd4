/*
 * Registers a phone account and then signs in with it. All clicks go through onClick. The code
 * button posts the phone number and, on success, locks itself behind a 60-second countdown. The
 * register button runs checkInput, and register posts the form as JSON. On a 200 reply, login
 * posts the credentials for a token, stores the account, encrypted password, raw result and token
 * in preferences, saves the token as a cookie and opens MainActivity. Network callbacks arrive off
 * the main thread, so every widget change is wrapped in runOnUiThread. Failure paths re-enable the
 * register button or clear the stored credentials.
 */
package com.brinovio.vrPano.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.binding.RegisterBinding;
import com.brinovio.vrPano.base.BaseActivity;
import com.brinovio.vrPano.bean.RegisterBean;
import com.brinovio.vrPano.bean.ResultBean;
import com.brinovio.vrPano.utils.AesCrypto;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.utils.HttpPostClient;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private RegisterBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = RegisterBinding.inflate(getLayoutInflater());
		setContentView(binding.getRootView());
		bindClickListeners();
	}

	/**
	 * A new timer is created for each successful code request. It is cancelled when the countdown
	 * passes zero or in onDestroy.
	 */
	private Timer countdownTimer;
	/**
	 * Seconds left before the code button unlocks. It is set back to 60 before each countdown is
	 * scheduled.
	 */
	private int countdownSeconds = 60;
	/**
	 * Checks the fields in order and stops at the first failure with a toast: the phone has 11 or
	 * 13 characters, the password has 6 to 24, both password fields match, and the code has
	 * exactly 6. Lengths are counted on the untrimmed text, so spaces count here even though
	 * register later trims them.
	 */
	private boolean checkInput() {
		if (binding.phoneAccount.getText().length() != 11 && binding.phoneAccount.getText().length() != 13) {
			Toast.makeText(this, R.string.number_error, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (binding.password.getText().length() < 6 || binding.password.getText().length() > 24) {
			Toast.makeText(this, R.string.password_error, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!binding.password.getText().toString().equals(binding.rePassword.getText().toString())) {
			Toast.makeText(this, R.string.check_passwords, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (binding.checkCode.getText().length() != 6) {
			Toast.makeText(this, R.string.verification_code_error, Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Sends the trimmed phone number as a form field through OkGo. Only onSuccess starts the
	 * countdown. onError just shows a toast, so the button stays clickable for a retry.
	 */
	private void requestCode() {
		OkGo.post("http://backend.example/api/Account/GetCode")
				.params("mobile",binding.phoneAccount.getText().toString().trim())
				.execute(new StringCallback() {
					@Override
					public void onError(com.lzy.okgo.model.Response<String> response) {
						super.onError(response);
						Toast.makeText(RegisterActivity.this, R.string.code_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(com.lzy.okgo.model.Response<String> response) {
						runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Locking the button before the countdown keeps a second code
                                // request from starting while it runs.
                                binding.getCheckCode.setClickable(false);
                                binding.getCheckCode.setTextColor(getResources().getColor(R.color.bottom_gray));
                                binding.getCheckCode.setBackgroundResource(R.mipmap.gray_square);
                                countdownSeconds = 60;
                                countdownTimer = new Timer();
                                // With delay 0 and period 1000 ms, the first tick fires at once.
                                // Trace: tick 1 shows 60 and leaves 59, and tick 60 shows 1 and
                                // leaves 0. Tick 61 sets 0, drops the count to -1, then replaces
                                // the label with the plain retry text, unlocks the button and
                                // cancels the timer.
                                countdownTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Timer ticks run on the timer's own thread. Posting each
                                        // tick to the main thread also keeps every read and change
                                        // of countdownSeconds on one thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                binding.getCheckCode.setText(getString(R.string.code_retry)+countdownSeconds);
                                                countdownSeconds--;
                                                if (countdownSeconds<0){
                                                    binding.getCheckCode.setText(R.string.code_retry);
                                                    binding.getCheckCode.setClickable(true);
                                                    binding.getCheckCode.setTextColor(getResources().getColor(R.color.top_blue));
                                                    binding.getCheckCode.setBackgroundResource(R.mipmap.blue_square);
                                                    countdownTimer.cancel();
                                                }
                                            }
                                        });
                                    }
                                },0,1000);
                            }
                        });

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null until the first successful code request. Cancelling stops pending ticks from
		// reaching the views after the screen is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	private void bindClickListeners() {
		// All three views share this class's onClick, which tells them apart by identity.
		binding.getCheckCode.setOnClickListener(this);
		binding.register.setOnClickListener(this);
        binding.back.setOnClickListener(this);
	}

	/* 登录操作： */
	private void login() {
		// Reads the same fields that register sent. Nothing is requested when either is empty
		// after trimming. Otherwise the account and the AES-encrypted password are stored before
		// the request, and each failure path below blanks them again and sets IS_LOGIN to false.
		final String account = binding.phoneAccount.getText().toString().trim();
		final String password = binding.password.getText().toString().trim();

		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			PrefsUtil.putString(VRApp.appContext, "ACCOUNT", account);
			PrefsUtil.putString(VRApp.appContext, "PASSWORD", AesCrypto.encrypt("YOUR_16_BYTE_KEY", password));

			// HttpPostClient.post blocks until the reply arrives, so the token request runs on a
			// new thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String params = buildLoginParams(account, password);
					try {
						String result = HttpPostClient.getInstance().post("http://backend.example/api/token", params);
						// The server reports bad credentials as this plain text rather than JSON,
						// so it is checked before any parsing.
						if ("Invalid username or password.".equals(result)){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(VRApp.appContext,R.string.invalid_username_or_password,Toast.LENGTH_SHORT).show();
									PrefsUtil.putBoolean(VRApp.appContext, "IS_LOGIN", false);
									PrefsUtil.putString(VRApp.appContext, "ACCOUNT", "");
									PrefsUtil.putString(VRApp.appContext, "PASSWORD", "");
								}
							});
							return;
						}
						// A null bean or a missing token falls through to the failure branch.
						// RESULT and TOKEN are written before that check, so TOKEN can be stored
						// as null.
						ResultBean resultBean = JsonUtils.fromJson(result, ResultBean.class);
						String access_token = resultBean == null ? null : resultBean.getAccess_token();
						PrefsUtil.putString(VRApp.appContext, "RESULT", result);
						PrefsUtil.putString(VRApp.appContext, "TOKEN", access_token);

						if (access_token != null) {
							// 保存登录cookie
							HttpUrl url = HttpUrl.parse("http://backend.example/api/token");

							// The cookie is scoped to the host of the token URL and saved in
							// OkGo's cookie store under that URL.
							Cookie cook = new Cookie.Builder()
									.name("login_token")
									.value(access_token)
									.domain(url.host())
									.build();
							OkGo.getInstance().getCookieJar().getCookieStore().saveCookie(url,cook);
							Intent intent = new Intent(VRApp.appContext, MainActivity.class);
							intent.putExtra("TYPE",1);
							startActivity(intent);
							PrefsUtil.putBoolean(VRApp.appContext, "IS_LOGIN", true);
							// Posts a plain string event made of "UserName" plus the account; for
							// example, account 12345678901 becomes "UserName12345678901".
							EventBus.getDefault().post("UserName" + account);
							finish();
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(VRApp.appContext,R.string.fail,Toast.LENGTH_SHORT).show();
									PrefsUtil.putBoolean(VRApp.appContext, "IS_LOGIN", false);
									PrefsUtil.putString(VRApp.appContext, "ACCOUNT", "");
									PrefsUtil.putString(VRApp.appContext, "PASSWORD", "");
								}
							});
						}

					} catch (IOException e) {
						// Credentials are cleared on this worker thread. Only the toast and the
						// restoring of the register button, which onClick disabled, need the UI
						// thread.
						e.printStackTrace();
						PrefsUtil.putBoolean(VRApp.appContext, "IS_LOGIN", false);
						PrefsUtil.putString(VRApp.appContext, "ACCOUNT", "");
						PrefsUtil.putString(VRApp.appContext, "PASSWORD", "");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(VRApp.appContext,R.string.net_error,Toast.LENGTH_SHORT).show();
								binding.register.setText(R.string.sign_up);
								binding.register.setBackgroundColor(getResources().getColor(R.color.top_blue));
								binding.register.setClickable(true);
							}
						});
					}
				}
			}).start();
		} else {
			Toast.makeText(VRApp.appContext,R.string.can_not_empty,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 构建登录参数
	 */
	private String buildLoginParams(String account, String password) {
		// Joins URL-encoded fields into a query-style string. For example, account "a b" and
		// password "p&1" give username=a+b&password=p%261, so a space or an ampersand in the
		// password cannot split the fields.
		try {
			return "username" + "=" + URLEncoder.encode(account, "UTF-8") + "&" +
					"password" + "=" + URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "username" + "=" + account + "&" +
					"password" + "=" + password;
		}
	}

	/**
	 * Sends the trimmed phone number as both username and mobile, together with the password and
	 * code, as JSON with fixed client and language headers. enqueue returns at once, so onClick
	 * switches the button to "signing" before any callback runs on OkHttp's thread.
	 */
	private void register() throws IOException {
		JSONObject params = new JSONObject();
		try {
			params.put("username",binding.phoneAccount.getText().toString().trim());
			params.put("password",binding.password.getText().toString().trim());
			params.put("mobile",binding.phoneAccount.getText().toString().trim());
			params.put("code",binding.checkCode.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient client = new OkHttpClient();
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
		Request request = new Request.Builder()
				.url("http://backend.example/api/Account/Register")
				.post(body)
				.addHeader("content-type","application/json")
				.addHeader("lz-ua","lz-android,1")
				.addHeader("LangCode", VRApp.languageCode)
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegisterActivity.this,e.toString(),Toast.LENGTH_SHORT).show();
						binding.register.setText(R.string.sign_up);
						binding.register.setBackgroundColor(getResources().getColor(R.color.top_blue));
						binding.register.setClickable(true);
					}
				});
			}

			@Override
			public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The registration body is not needed on success, so the response is closed. login
                // then reuses the same field values to fetch a token.
                if (response.code() == 200) {
                    response.close();
                    login();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this,R.string.success,Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The body is read here on the callback thread, because reading it can block.
                    // Only the resulting string is handed to the UI thread.
                    final String message = response.body() == null ? null : response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message==null)
                                Toast.makeText(RegisterActivity.this,R.string.fail,Toast.LENGTH_SHORT).show();
                            else {
                                try {
                                    // A body that doesn't parse as a RegisterBean, or parses to
                                    // null, lands in the catch and shows the generic fail text.
                                    RegisterBean resultBean = JsonUtils.fromJson(message, RegisterBean.class);
                                    Toast.makeText(RegisterActivity.this,resultBean.getMessage(),Toast.LENGTH_SHORT).show();
                                }catch (Exception e){
                                    Toast.makeText(RegisterActivity.this,R.string.fail,Toast.LENGTH_SHORT).show();
                                }
                            }
                            binding.register.setText(R.string.sign_up);
                            binding.register.setBackgroundColor(getResources().getColor(R.color.top_blue));
                            binding.register.setClickable(true);
                        }
                    });

                }
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (binding.getCheckCode.equals(v)) {
			// The code request needs only a non-empty phone number. The full field checks run only
			// for the register button.
			if (TextUtils.isEmpty(binding.phoneAccount.getText().toString().trim())) {
				Toast.makeText(VRApp.appContext,R.string.please_enter_account,Toast.LENGTH_SHORT).show();
				return;
			}
			requestCode();
		} else if (binding.register.equals(v)) {
			if (!checkInput()) {
				return;
			}
			try {
				register();
				// The button stays disabled until a failure callback in register, or the
				// network-error path of login, sets it back to sign_up.
				binding.register.setText(R.string.signing);
				binding.register.setBackgroundColor(getResources().getColor(R.color.bottom_gray));
				binding.register.setClickable(false);
			} catch (IOException e) {
				e.printStackTrace();
				binding.register.setText(R.string.sign_up);
				binding.register.setBackgroundColor(getResources().getColor(R.color.top_blue));
				binding.register.setClickable(true);
			}
		} else if (binding.back.equals(v)) {
			finish();
		}
	}
}

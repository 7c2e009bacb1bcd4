/*
 * Resets a password using a phone verification code. ButterKnife binds the annotated views in
 * onCreate, and the three buttons share onClick. The code button posts the phone number and
 * reports only failures. The reset button runs checkInput, and then resetPassword posts the phone,
 * new password and code as JSON. A 200 reply shows success and closes the screen. Any other reply,
 * or a network failure, goes to showFailure, which shows the server's message when it parses and
 * re-enables the reset button.
 */
package com.brinovio.vrPano.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.bean.RegisterBean;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.view.VRApp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {

	@Bind(R.id.phone_account)
	EditText phoneAccount;
	@Bind(R.id.password)
	EditText password;
	@Bind(R.id.re_password)
	EditText rePassword;
	@Bind(R.id.check_code)
	EditText checkCode;
	@Bind(R.id.reset)
	Button reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// Must come after setContentView so that the annotated fields find their views in the
		// inflated layout.
		ButterKnife.bind(this);
	}

	@OnClick({R.id.get_check_code, R.id.reset, R.id.back})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.get_check_code:
				if (TextUtils.isEmpty(phoneAccount.getText().toString().trim())) {
					Toast.makeText(VRApp.appContext,R.string.please_enter_account,Toast.LENGTH_SHORT).show();
					return;
				}
				sendVerificationCode();
				break;
			case R.id.reset:
				// checkInput checks only the code length and that both password fields match. The
				// phone needs no check here.
				if (!checkInput()) {
					return;
				}
				try {
					resetPassword();
					// The button stays disabled while the request runs. showFailure re-enables it,
					// and the success path closes the screen instead.
					reset.setText(R.string.resetting);
					reset.setBackgroundColor(getResources().getColor(R.color.bottom_gray));
					reset.setClickable(false);
				} catch (IOException e) {
					e.printStackTrace();
					reset.setText(R.string.reset);
					reset.setBackgroundColor(getResources().getColor(R.color.top_blue));
					reset.setClickable(true);
				}
				break;

            case R.id.back:
                finish();
                break;
		}
	}

	private boolean checkInput() {
		if (checkCode.getText().length() != 6) {
			Toast.makeText(this, R.string.verification_code_error, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!password.getText().toString().equals(rePassword.getText().toString())) {
			Toast.makeText(this, R.string.check_passwords, Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	private void sendVerificationCode(){
		OkGo.post("http://backend.example/api/Account/GetCode")
				.params("mobile",phoneAccount.getText().toString().trim())
				.execute(new StringCallback() {
					@Override
					public void onError(com.lzy.okgo.model.Response<String> response) {
						super.onError(response);
						Toast.makeText(ResetPasswordActivity.this, R.string.code_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(com.lzy.okgo.model.Response<String> response) {
					}
				});
	}

	private void resetPassword() throws IOException {
		JSONObject params = new JSONObject();
		try {
			// The trimmed phone number is sent as both username and mobile.
			params.put("username",phoneAccount.getText().toString().trim());
			params.put("password",password.getText().toString().trim());
			params.put("mobile",phoneAccount.getText().toString().trim());
			params.put("code",checkCode.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient client = new OkHttpClient();
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
		Request request = new Request.Builder()
				.url("http://backend.example/api/Account/ResetPassword")
				.post(body)
				.addHeader("content-type","application/json")
				.addHeader("lz-ua","lz-android,1")
				.addHeader("LangCode", VRApp.languageCode)
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Passing null makes showFailure show the generic fail text.
				showFailure(null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.code() == 200) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ResetPasswordActivity.this,R.string.success,Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} else {
					// The body is read on the callback thread, because reading it can block. A
					// missing body becomes null, which gives the generic fail text.
					showFailure(response.body() == null ? null : response.body().string());
				}
			}
		});
	}

	/**
	 * 显示服务器返回的错误信息（没有时显示失败），并恢复重置按钮
	 */
	private void showFailure(final String message) {
		// Posts to the UI thread because both callbacks call it from OkHttp's thread. A message
		// that isn't RegisterBean JSON, or that parses to null, ends in the catch and shows the
		// fail text.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (message==null)
					Toast.makeText(ResetPasswordActivity.this,R.string.fail,Toast.LENGTH_SHORT).show();
				else {
					try {
						RegisterBean resultBean = JsonUtils.fromJson(message, RegisterBean.class);
						Toast.makeText(ResetPasswordActivity.this,resultBean.getMessage(),Toast.LENGTH_SHORT).show();
					}catch (Exception e){
						Toast.makeText(ResetPasswordActivity.this,R.string.fail,Toast.LENGTH_SHORT).show();
					}
				}
				reset.setText(R.string.reset);
				reset.setBackgroundColor(getResources().getColor(R.color.top_blue));
				reset.setClickable(true);
			}
		});
	}
}

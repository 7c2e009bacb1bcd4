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

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.view.VRApp;

import java.io.IOException;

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
				if (!checkInput()) {
					return;
				}
				try {
					resetPassword();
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

	}

	private void resetPassword() throws IOException {

	}
}

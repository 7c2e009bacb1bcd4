/*
 * Wraps the registration screen's seven views in final fields. inflate builds
 * R.layout.activity_register with no parent and passes the root to bind. bind looks the views up
 * by ID in the order back, check_code, get_check_code, password, phone_account, re_password,
 * register. The first one that is absent ends the lookups and raises NullPointerException carrying
 * that ID's resource name, so no binding is ever built with a null field.
 */
package com.brinovio.vrPano.binding;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovio.vrPano.R;

/**
 * Holds the views of R.layout.activity_register, whose top view is a LinearLayout. All seven
 * fields are required.
 */
public final class RegisterBinding {
  /**
   * Private; exposed only through getRootView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final EditText checkCode;

  @NonNull
  public final TextView getCheckCode;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText phoneAccount;

  @NonNull
  public final EditText rePassword;

  /**
   * R.id.register is bound as a Button here but as a TextView in LrLoginBinding, so each binding's
   * field types follow its own layout even where the IDs are shared.
   */
  @NonNull
  public final Button register;

  /**
   * Private, so a RegisterBinding exists only after all seven lookups have succeeded.
   */
  private RegisterBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull EditText checkCode, @NonNull TextView getCheckCode, @NonNull EditText password,
      @NonNull EditText phoneAccount, @NonNull EditText rePassword, @NonNull Button register) {
    this.rootView = rootView;
    this.back = back;
    this.checkCode = checkCode;
    this.getCheckCode = getCheckCode;
    this.password = password;
    this.phoneAccount = phoneAccount;
    this.rePassword = rePassword;
    this.register = register;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated LinearLayout itself is returned, which bind casts.
    View root = inflater.inflate(R.layout.activity_register, null, false);
    return bind(root);
  }

  @NonNull
  public static RegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On a break, id is the first ID in this sequence that findViewById could not find, and the
    // exception message carries its resource name.
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.check_code;
      EditText checkCode = rootView.findViewById(id);
      if (checkCode == null) {
        break missingId;
      }

      id = R.id.get_check_code;
      TextView getCheckCode = rootView.findViewById(id);
      if (getCheckCode == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.phone_account;
      EditText phoneAccount = rootView.findViewById(id);
      if (phoneAccount == null) {
        break missingId;
      }

      id = R.id.re_password;
      EditText rePassword = rootView.findViewById(id);
      if (rePassword == null) {
        break missingId;
      }

      id = R.id.register;
      // The assignment compiles for any View subtype. If the view with this ID is not a Button,
      // the failure is a ClassCastException at this line, not the NullPointerException below.
      Button register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast with ClassCastException.
      return new RegisterBinding((LinearLayout) rootView, back, checkCode, getCheckCode, password,
          phoneAccount, rePassword, register);
    }
    // id is the ID of the first lookup that returned null. If check_code is missing, the message
    // names check_code even when later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

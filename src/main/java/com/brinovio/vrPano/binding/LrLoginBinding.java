/*
 * Wraps the login screen's views in final fields. inflate builds R.layout.activity_lr_login with
 * no parent and passes the root to bind. bind looks up the six child views by ID in a fixed order
 * and builds the binding only when every lookup succeeds. A missing view stops the lookups at once
 * and raises NullPointerException, so a caller gets either a complete binding or an exception,
 * never a partly filled one.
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
 * Holds the views of R.layout.activity_lr_login, whose top view is a LinearLayout. All six fields
 * are required.
 */
public final class LrLoginBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView forget;

  @NonNull
  public final Button login;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText phoneAccount;

  @NonNull
  public final TextView register;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private LrLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull TextView forget, @NonNull Button login, @NonNull EditText password,
      @NonNull EditText phoneAccount, @NonNull TextView register) {
    this.rootView = rootView;
    this.back = back;
    this.forget = forget;
    this.login = login;
    this.password = password;
    this.phoneAccount = phoneAccount;
    this.register = register;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static LrLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated LinearLayout itself is returned, which bind casts.
    View root = inflater.inflate(R.layout.activity_lr_login, null, false);
    return bind(root);
  }

  @NonNull
  public static LrLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On a break, id is the first ID in this sequence that findViewById could not find, and the
    // exception message carries its resource name.
    missingId: {
      id = R.id.back;
      // findViewById searches rootView and all its descendants, so each view may sit at any depth
      // under the root.
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.forget;
      TextView forget = rootView.findViewById(id);
      if (forget == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = rootView.findViewById(id);
      if (login == null) {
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

      id = R.id.register;
      TextView register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast with ClassCastException.
      return new LrLoginBinding((LinearLayout) rootView, back, forget, login, password,
          phoneAccount, register);
    }
    // This line is reached only through a break, so id holds a real R.id value. getResourceName
    // turns it into the full "package:id/entry" form, which ends in "id/password" when password is
    // the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

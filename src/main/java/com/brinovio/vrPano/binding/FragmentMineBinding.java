/*
 * Turns the "mine" screen layout into a set of typed view references. inflate builds the tree from
 * R.layout.fragment_mine and hands the root to bind. bind resolves twenty-one child ids in a fixed
 * order before it calls the private constructor. All of them are required together, including both
 * beforeLogin and afterLogin and both login and logout. A layout that lacks any one of them fails
 * the whole bind, even if code never touches that view.
 */
package com.brinovio.vrPano.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinovio.vrPano.R;

public final class FragmentMineBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout about;

  @NonNull
  public final LinearLayout accountZx;

  @NonNull
  public final RelativeLayout afterLogin;

  @NonNull
  public final TextView agreementTv;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout beforeLogin;

  @NonNull
  public final LinearLayout clear;

  @NonNull
  public final LinearLayout help;

  @NonNull
  public final LinearLayout language;

  @NonNull
  public final Button login;

  @NonNull
  public final Button logout;

  @NonNull
  public final LinearLayout mine;

  @NonNull
  public final LinearLayout phone;

  @NonNull
  public final TextView privacyTv;

  @NonNull
  public final Button register;

  @NonNull
  public final LinearLayout res;

  @NonNull
  public final TextView resText;

  @NonNull
  public final TextView temp1;

  @NonNull
  public final TextView temp2;

  @NonNull
  public final LinearLayout update;

  @NonNull
  public final TextView username;

  private FragmentMineBinding(@NonNull ScrollView rootView, @NonNull LinearLayout about,
      @NonNull LinearLayout accountZx, @NonNull RelativeLayout afterLogin,
      @NonNull TextView agreementTv, @NonNull ImageView avatar, @NonNull LinearLayout beforeLogin,
      @NonNull LinearLayout clear, @NonNull LinearLayout help, @NonNull LinearLayout language,
      @NonNull Button login, @NonNull Button logout, @NonNull LinearLayout mine,
      @NonNull LinearLayout phone, @NonNull TextView privacyTv, @NonNull Button register,
      @NonNull LinearLayout res, @NonNull TextView resText, @NonNull TextView temp1,
      @NonNull TextView temp2, @NonNull LinearLayout update, @NonNull TextView username) {
    this.rootView = rootView;
    this.about = about;
    this.accountZx = accountZx;
    this.afterLogin = afterLogin;
    this.agreementTv = agreementTv;
    this.avatar = avatar;
    this.beforeLogin = beforeLogin;
    this.clear = clear;
    this.help = help;
    this.language = language;
    this.login = login;
    this.logout = logout;
    this.mine = mine;
    this.phone = phone;
    this.privacyTv = privacyTv;
    this.register = register;
    this.res = res;
    this.resText = resText;
    this.temp1 = temp1;
    this.temp2 = temp2;
    this.update = update;
    this.username = username;
  }

  @NonNull
  public ScrollView getRoot() {
    // Returns the root object passed to bind; no new view is created here.
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still giving parent lets the root get LayoutParams from parent without
    // being attached. The addView below does the attaching only when asked, and in that case
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is overwritten before every lookup, so after a break it names the failing view. Checks
    // stop at the first miss: with both help and username absent, only help is reported, because
    // it is looked up earlier.
    missingId: {
      id = R.id.about;
      // findViewById returns null for an id that is absent under rootView, which leads to the
      // break. A view of the wrong class under a present id instead throws a ClassCastException at
      // this assignment.
      LinearLayout about = rootView.findViewById(id);
      if (about == null) {
        break missingId;
      }

      // The id spelling here differs from the field name. If this lookup fails, the error message
      // names accoutzx, not accountZx.
      id = R.id.accoutzx;
      LinearLayout accountZx = rootView.findViewById(id);
      if (accountZx == null) {
        break missingId;
      }

      id = R.id.after_login;
      RelativeLayout afterLogin = rootView.findViewById(id);
      if (afterLogin == null) {
        break missingId;
      }

      id = R.id.agreementTv;
      TextView agreementTv = rootView.findViewById(id);
      if (agreementTv == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.before_login;
      LinearLayout beforeLogin = rootView.findViewById(id);
      if (beforeLogin == null) {
        break missingId;
      }

      id = R.id.clear;
      LinearLayout clear = rootView.findViewById(id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.help;
      LinearLayout help = rootView.findViewById(id);
      if (help == null) {
        break missingId;
      }

      id = R.id.language;
      LinearLayout language = rootView.findViewById(id);
      if (language == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.logout;
      Button logout = rootView.findViewById(id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.mine;
      LinearLayout mine = rootView.findViewById(id);
      if (mine == null) {
        break missingId;
      }

      id = R.id.phone;
      LinearLayout phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.privacyTv;
      TextView privacyTv = rootView.findViewById(id);
      if (privacyTv == null) {
        break missingId;
      }

      id = R.id.register;
      Button register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      id = R.id.res;
      LinearLayout res = rootView.findViewById(id);
      if (res == null) {
        break missingId;
      }

      id = R.id.resText;
      TextView resText = rootView.findViewById(id);
      if (resText == null) {
        break missingId;
      }

      id = R.id.temp1;
      TextView temp1 = rootView.findViewById(id);
      if (temp1 == null) {
        break missingId;
      }

      id = R.id.temp2;
      TextView temp2 = rootView.findViewById(id);
      if (temp2 == null) {
        break missingId;
      }

      id = R.id.update;
      LinearLayout update = rootView.findViewById(id);
      if (update == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // This line is reached only after all twenty-one lookups found a view. The arguments follow
      // the constructor's parameter order, which matches the field order.
      return new FragmentMineBinding((ScrollView) rootView, about, accountZx, afterLogin,
          agreementTv, avatar, beforeLogin, clear, help, language, login, logout, mine, phone,
          privacyTv, register, res, resText, temp1, temp2, update, username);
    }
    // The integer id is converted to its full resource name, such as com.brinovio.vrPano:id/temp2
    // when the second-to-last lookup failed, so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

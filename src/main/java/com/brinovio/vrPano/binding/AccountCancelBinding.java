/*
 * Turns R.layout.activity_account_cancel into an object of typed view references. inflate builds
 * the view tree and hands it to bind. bind looks up each required view by ID in a fixed order and
 * either returns a binding over all four or throws, naming the first one it could not find. The
 * fields are final, so a binding never changes after it is created.
 */
package com.brinovio.vrPano.binding;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinovio.vrPano.R;

/**
 * Holds the views of R.layout.activity_account_cancel under a LinearLayout root: the submit group
 * and the withdraw group, one of which is shown at a time. The back button is joined to
 * AccountCancelActivity.back through android:onClick and has no field here.
 */
public final class AccountCancelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final LinearLayout cancelLl;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final LinearLayout submitLl;

  /**
   * Private, so a binding only comes from inflate or bind, after every view has been found.
   */
  private AccountCancelBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull LinearLayout cancelLl, @NonNull Button submitBtn, @NonNull LinearLayout submitLl) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.cancelLl = cancelLl;
    this.submitBtn = submitBtn;
    this.submitLl = submitLl;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static AccountCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated LinearLayout itself is returned, which bind casts.
    View root = inflater.inflate(R.layout.activity_account_cancel, null, false);
    return bind(root);
  }

  @NonNull
  public static AccountCancelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On a break, id is the first ID in this sequence that findViewById could not find, and the
    // exception message carries its resource name.
    missingId: {
      // The lookup order is cancel_btn, cancel_ll, submit_btn, submit_ll. For example, a layout
      // without submit_btn fails there, even if submit_ll is also absent.
      id = R.id.cancel_btn;
      Button cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cancel_ll;
      LinearLayout cancelLl = rootView.findViewById(id);
      if (cancelLl == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      Button submitBtn = rootView.findViewById(id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.submit_ll;
      LinearLayout submitLl = rootView.findViewById(id);
      if (submitLl == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast with ClassCastException.
      return new AccountCancelBinding((LinearLayout) rootView, cancelBtn, cancelLl, submitBtn,
          submitLl);
    }
    // getResourceName turns the int ID into its package:type/entry name, so the message shows the
    // ID as the layout names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Turns R.layout.fragment_download into a binding of its TabLayout and ViewPager, and can add the
 * root to a given parent. inflate always inflates without attaching and adds the view itself when
 * asked. bind then checks both IDs and throws, naming the first one that is absent.
 */
package com.brinovio.vrPano.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinovio.vrPano.R;

/**
 * Binds R.layout.fragment_download: a LinearLayout root holding the required TabLayout and the
 * ViewPager it is set up with.
 */
public final class DownloadBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Private, so a binding only exists after both views have been found.
   */
  private DownloadBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tablayout,
      @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.tablayout = tablayout;
    this.viewpager = viewpager;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static DownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the LinearLayout itself, which bind casts. parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_download, parent, false);
    // Adding the view after inflating keeps root as the returned view in both cases. The parent's
    // LayoutParams were already applied, because parent was passed to inflate.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order tablayout, viewpager; the first absent one is the ID named in the
    // exception.
    missingId: {
      id = R.id.tablayout;
      TabLayout tablayout = rootView.findViewById(id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast with ClassCastException.
      return new DownloadBinding((LinearLayout) rootView, tablayout, viewpager);
    }
    // id still holds the ID that failed, either R.id.tablayout or R.id.viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

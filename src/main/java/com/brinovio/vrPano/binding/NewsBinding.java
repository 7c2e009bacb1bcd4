/*
 * Wraps the news screen's tab strip and pager. inflate creates R.layout.activity_news with no
 * parent and hands its root to bind. bind finds both views by ID and stores them with the root, or
 * throws NullPointerException instead of returning anything.
 */
package com.brinovio.vrPano.binding;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinovio.vrPano.R;

/**
 * Binds R.layout.activity_news: a LinearLayout root holding the required TabLayout and ViewPager.
 * The back button is joined to NewsActivity.back through android:onClick and has no field here.
 */
public final class NewsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Only bind calls this, after both lookups have returned views.
   */
  private NewsBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tablayout,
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
  public static NewsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated LinearLayout itself is returned, which bind casts.
    View root = inflater.inflate(R.layout.activity_news, null, false);
    return bind(root);
  }

  @NonNull
  public static NewsBinding bind(@NonNull View rootView) {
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
      return new NewsBinding((LinearLayout) rootView, tablayout, viewpager);
    }
    // If tablayout is found but viewpager is not, id still holds R.id.viewpager here, so the
    // message names viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

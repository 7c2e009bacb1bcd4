/*
 * Turns the home screen layout into a set of typed view references. inflate builds the view tree
 * from R.layout.fragment_home and passes its root to bind. bind looks up each required child by id
 * and calls the private constructor only once every lookup has succeeded. All fields are final and
 * set once, so a binding is a fixed snapshot of one view tree. If any child is missing, bind
 * throws a NullPointerException that names the first absent id, and no partly filled binding is
 * returned.
 */
package com.brinovio.vrPano.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.view.ui.MyGridView;

public final class FragmentHomeBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BGABanner banner;

  @NonNull
  public final Button catering;

  @NonNull
  public final Button company;

  @NonNull
  public final ImageView enterVr;

  @NonNull
  public final Button factory;

  @NonNull
  public final MyGridView gridview;

  @NonNull
  public final TextView more;

  @NonNull
  public final Button realEstate;

  @NonNull
  public final Button scenicSpots;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView search;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinearLayout topView;

  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull BGABanner banner,
      @NonNull Button catering, @NonNull Button company, @NonNull ImageView enterVr,
      @NonNull Button factory, @NonNull MyGridView gridview, @NonNull TextView more,
      @NonNull Button realEstate, @NonNull Button scenicSpots, @NonNull ScrollView scroll,
      @NonNull TextView search, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull LinearLayout topView) {
    this.rootView = rootView;
    this.banner = banner;
    this.catering = catering;
    this.company = company;
    this.enterVr = enterVr;
    this.factory = factory;
    this.gridview = gridview;
    this.more = more;
    this.realEstate = realEstate;
    this.scenicSpots = scenicSpots;
    this.scroll = scroll;
    this.search = search;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topView = topView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root object that inflate produced or that bind received.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets parent supply LayoutParams for the root, while attaching is
    // left to the explicit addView below. When attachToParent is true, parent must be non-null,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores id before it searches, so when a break leaves this block, id still holds
    // the id that was not found. Lookups run in a fixed order and stop at the first miss: if both
    // catering and more are absent, only catering is reported.
    missingId: {
      id = R.id.banner;
      // findViewById searches rootView and its descendants and returns null when nothing has this
      // id. The assignment to BGABanner is an unchecked cast, so a view of another class under
      // this id fails with a ClassCastException instead of taking the null path.
      BGABanner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.catering;
      Button catering = rootView.findViewById(id);
      if (catering == null) {
        break missingId;
      }

      id = R.id.company;
      Button company = rootView.findViewById(id);
      if (company == null) {
        break missingId;
      }

      id = R.id.enter_vr;
      ImageView enterVr = rootView.findViewById(id);
      if (enterVr == null) {
        break missingId;
      }

      id = R.id.factory;
      Button factory = rootView.findViewById(id);
      if (factory == null) {
        break missingId;
      }

      id = R.id.gridview;
      MyGridView gridview = rootView.findViewById(id);
      if (gridview == null) {
        break missingId;
      }

      id = R.id.more;
      TextView more = rootView.findViewById(id);
      if (more == null) {
        break missingId;
      }

      id = R.id.real_estate;
      Button realEstate = rootView.findViewById(id);
      if (realEstate == null) {
        break missingId;
      }

      id = R.id.scenic_spots;
      Button scenicSpots = rootView.findViewById(id);
      if (scenicSpots == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.search;
      TextView search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.top_view;
      LinearLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      // This line is reached only when all thirteen lookups returned a view. The arguments follow
      // the constructor's parameter order, which matches the field order.
      return new FragmentHomeBinding((RelativeLayout) rootView, banner, catering, company, enterVr,
          factory, gridview, more, realEstate, scenicSpots, scroll, search, swipeRefreshLayout,
          topView);
    }
    // getResourceName turns the integer id into its package:type/entry form. For example, if the
    // last lookup failed, the message names com.brinovio.vrPano:id/top_view instead of a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

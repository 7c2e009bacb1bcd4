/*
 * Wraps the product list layout as typed references to its three required children: an empty-state
 * panel, a RecyclerView and a BGARefreshLayout. inflate builds R.layout.fragment_product and
 * delegates to bind, which resolves each id in order and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.brinovio.vrPano.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.brinovio.vrPano.R;

public final class FragmentProductBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout noDataRl;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BGARefreshLayout refresh;

  private FragmentProductBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout noDataRl,
      @NonNull RecyclerView recyclerView, @NonNull BGARefreshLayout refresh) {
    this.rootView = rootView;
    this.noDataRl = noDataRl;
    this.recyclerView = recyclerView;
    this.refresh = refresh;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here. Attaching happens below, and only when
    // attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // After a break, id holds the failing id. If noDataRl and refresh are both missing, only
    // noDataRl is reported, because it is looked up first.
    missingId: {
      id = R.id.noDataRl;
      RelativeLayout noDataRl = rootView.findViewById(id);
      if (noDataRl == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh;
      BGARefreshLayout refresh = rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      // This line is reached only when all three lookups found a view.
      return new FragmentProductBinding((FrameLayout) rootView, noDataRl, recyclerView, refresh);
    }
    // The failing integer id is turned into a readable package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

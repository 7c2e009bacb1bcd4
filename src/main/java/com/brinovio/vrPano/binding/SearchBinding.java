/*
 * Wraps the search screen's views. inflate builds R.layout.activity_search with no parent and
 * passes the root to bind. bind looks up the keyword box, the search button, the result container,
 * the tabs and the pager in that order. It builds the binding with the root only when all five are
 * found; otherwise it throws NullPointerException naming the first missing ID.
 */
package com.brinovio.vrPano.binding;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovio.vrPano.R;

/**
 * Holds the views of R.layout.activity_search: the keyword box with its search button, and the
 * result area holding the tabs over their ViewPager. All five fields are required.
 */
public final class SearchBinding {
  /**
   * Private; getRootView is the only way to reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView search;

  @NonNull
  public final EditText searchKeyWord;

  @NonNull
  public final LinearLayout searchResult;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Private; only bind creates instances, after every lookup has succeeded.
   */
  private SearchBinding(@NonNull LinearLayout rootView, @NonNull TextView search,
      @NonNull EditText searchKeyWord, @NonNull LinearLayout searchResult,
      @NonNull TabLayout tablayout, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.search = search;
    this.searchKeyWord = searchKeyWord;
    this.searchResult = searchResult;
    this.tablayout = tablayout;
    this.viewpager = viewpager;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated LinearLayout itself is returned, which bind casts.
    View root = inflater.inflate(R.layout.activity_search, null, false);
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On a break, id is the first ID in this sequence that findViewById could not find, and the
    // exception message carries its resource name.
    missingId: {
      id = R.id.search;
      TextView search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_key_word;
      EditText searchKeyWord = rootView.findViewById(id);
      if (searchKeyWord == null) {
        break missingId;
      }

      id = R.id.search_result;
      // A second LinearLayout, separate from rootView, found by its own ID; unlike rootView it is
      // a public field.
      LinearLayout searchResult = rootView.findViewById(id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.tablayout;
      // These two IDs are also bound by NewsBinding. Each bind searches only the root it is given,
      // so the two bindings never pick up each other's views.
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
      return new SearchBinding((LinearLayout) rootView, search, searchKeyWord, searchResult,
          tablayout, viewpager);
    }
    // The break leaves id set to the failed lookup's ID, which getResourceName turns into the
    // readable name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

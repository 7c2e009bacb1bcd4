/*
 * Turns R.layout.activity_company into an object of typed view references. bind looks up sixteen
 * IDs in alphabetical order of their names, stops at the first missing one and throws with its
 * resource name. Otherwise it builds the binding with the root cast to LinearLayout. inflate
 * inflates without a parent and passes the result to bind. The fields are final and only the
 * private constructor sets them.
 */
package com.brinovio.vrPano.binding;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovio.vrPano.R;

/**
 * Holds the views of R.layout.activity_company under a LinearLayout root: the top bar, the company
 * header with its actions, and the scene/product tabs over their ViewPager. All sixteen fields are
 * required.
 */
public final class CompanyBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutUs;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final ImageView collect;

  /**
   * Unlike the text and image items around it, companyName is a LinearLayout. A view of another
   * type under company_name makes bind throw ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public final LinearLayout companyName;

  @NonNull
  public final TextView download;

  @NonNull
  public final TextView intro;

  @NonNull
  public final TextView mainVr;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView news;

  @NonNull
  public final ImageView share;

  /**
   * tablayout and viewpager use the support library TabLayout and ViewPager types; a view of
   * another class under these IDs fails with ClassCastException.
   */
  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ViewPager viewpager;

  @NonNull
  public final TextView webVr;

  /**
   * Takes the root first and then the views in the same alphabetical order in which bind finds
   * them. A new view must be added in three places: the field, this parameter list and the lookup.
   */
  private CompanyBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutUs,
      @NonNull ImageView arrow, @NonNull ImageView back, @NonNull ImageView banner,
      @NonNull ImageView collect, @NonNull LinearLayout companyName, @NonNull TextView download,
      @NonNull TextView intro, @NonNull TextView mainVr, @NonNull TextView name,
      @NonNull TextView news, @NonNull ImageView share, @NonNull TabLayout tablayout,
      @NonNull TextView title, @NonNull ViewPager viewpager, @NonNull TextView webVr) {
    this.rootView = rootView;
    this.aboutUs = aboutUs;
    this.arrow = arrow;
    this.back = back;
    this.banner = banner;
    this.collect = collect;
    this.companyName = companyName;
    this.download = download;
    this.intro = intro;
    this.mainVr = mainVr;
    this.name = name;
    this.news = news;
    this.share = share;
    this.tablayout = tablayout;
    this.title = title;
    this.viewpager = viewpager;
    this.webVr = webVr;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static CompanyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated LinearLayout itself is returned, which bind casts.
    View root = inflater.inflate(R.layout.activity_company, null, false);
    // bind runs straight on the new tree. With no parent, no container's LayoutParams are applied
    // to the root.
    return bind(root);
  }

  @NonNull
  public static CompanyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On a break, id is the first ID in this sequence that findViewById could not find, and the
    // exception message carries its resource name.
    missingId: {
      // For example, a layout missing R.id.news binds about_us through name, then breaks at news
      // with id holding R.id.news, so the message names news and webVr is never looked up.
      id = R.id.about_us;
      TextView aboutUs = rootView.findViewById(id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.collect;
      ImageView collect = rootView.findViewById(id);
      if (collect == null) {
        break missingId;
      }

      id = R.id.company_name;
      LinearLayout companyName = rootView.findViewById(id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = rootView.findViewById(id);
      if (download == null) {
        break missingId;
      }

      id = R.id.intro;
      TextView intro = rootView.findViewById(id);
      if (intro == null) {
        break missingId;
      }

      id = R.id.main_vr;
      TextView mainVr = rootView.findViewById(id);
      if (mainVr == null) {
        break missingId;
      }

      // findViewById searches the whole tree under rootView and returns the first match, so a
      // repeated ID such as name inside an included layout binds whichever view that search
      // reaches first.
      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.news;
      TextView news = rootView.findViewById(id);
      if (news == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = rootView.findViewById(id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      id = R.id.web_vr;
      TextView webVr = rootView.findViewById(id);
      if (webVr == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast with ClassCastException.
      return new CompanyBinding((LinearLayout) rootView, aboutUs, arrow, back, banner, collect,
          companyName, download, intro, mainVr, name, news, share, tablayout, title, viewpager,
          webVr);
    }
    // Reached only through a break, so id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the web screen's progress bar, title and WebView. inflate builds R.layout.activity_web
 * with no parent and passes the root to bind. bind looks the three views up in that order. It
 * either returns a binding with all of them or throws NullPointerException naming the first ID it
 * could not find.
 */
package com.brinovio.vrPano.binding;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinovio.vrPano.R;

/**
 * Holds the views of R.layout.activity_web under a LinearLayout root. The back button is joined to
 * WebActivity.back through android:onClick and has no field here.
 */
public final class WebBinding {
  /**
   * Private; reached through getRootView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final WebView webView;

  /**
   * Only bind calls this, after the three lookups have returned views.
   */
  private WebBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull TextView title, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.title = title;
    this.webView = webView;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static WebBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated LinearLayout itself is returned, which bind casts.
    View root = inflater.inflate(R.layout.activity_web, null, false);
    return bind(root);
  }

  @NonNull
  public static WebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On a break, id is the first ID in this sequence that findViewById could not find, and the
    // exception message carries its resource name.
    missingId: {
      id = R.id.progress_bar;
      // The assignment compiles for any View subtype. If the view under this ID is of another
      // type, it fails here with ClassCastException rather than reaching the missing-ID path.
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast with ClassCastException.
      return new WebBinding((LinearLayout) rootView, progressBar, title, webView);
    }
    // id names the lookup that broke out of the block. If only web_view is missing, the message
    // names web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

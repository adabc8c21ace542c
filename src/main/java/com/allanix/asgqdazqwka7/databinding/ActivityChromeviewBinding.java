/*
 * Binds the web-view screen's layout, exposing the back button, the WebView and the title text as
 * fields. Both inflate overloads end in bind, which checks five children in order and throws on
 * the first one missing, so a returned instance always holds found views.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

public final class ActivityChromeviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final WebView chromeView;

  @NonNull
  public final TextView titleView;

  /**
   * Stores the references unchecked; bind is what guarantees none of them is null.
   */
  public ActivityChromeviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull WebView chromeView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.chromeView = chromeView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChromeviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChromeviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_chromeview, parent, false);
    // Attaching requires a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChromeviewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The refresh button and the title bar are required for binding but are not stored, so
      // callers cannot reach them through this class.
      id = R.id.btn_refresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.chromeview;
      // The view with id chromeview is stored as chromeView, and the one with id title as
      // titleView.
      WebView chromeView = ViewBindings.findChildViewById(rootView, id);
      if (chromeView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and throws ClassCastException for any other type.
      return new ActivityChromeviewBinding((FrameLayout) rootView, btnBack, chromeView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives the log screen typed access to its back button, upload and clear buttons, title and log
 * text, all from the activity_logcat layout. inflate creates the layout and passes its root to
 * bind. bind looks up each of the five ids in turn, returns a binding only if all exist, and
 * otherwise throws naming the first missing id.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * View binding for the log screen: title bar with back, the log text, and the upload and clear
 * buttons.
 */
public final class ActivityLogcatBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnUpload;

  @NonNull
  public final TextView logcatTitle;

  @NonNull
  public final TextView logText;

  @NonNull
  public final Button btnClear;

  /**
   * Stores the given views without validating them; callers outside bind must supply non-null
   * views themselves.
   */
  public ActivityLogcatBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull Button btnUpload,
      @NonNull TextView logcatTitle,
      @NonNull TextView logText,
      @NonNull Button btnClear) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnUpload = btnUpload;
    this.logcatTitle = logcatTitle;
    this.logText = logText;
    this.btnClear = btnClear;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogcatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogcatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attaching, if asked, happens afterwards so the returned binding wraps
    // the layout root and not parent.
    View root = inflater.inflate(R.layout.activity_logcat, parent, false);
    // Requires parent to be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogcatBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Lookup order is btn_back, btn_upload, logcat_title, log_text, btn_clear; if both btn_upload
    // and btn_clear are absent, only btn_upload is reported.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_upload;
      Button btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.logcat_title;
      TextView logcatTitle = ViewBindings.findChildViewById(rootView, id);
      if (logcatTitle == null) {
        break missingId;
      }

      id = R.id.log_text;
      TextView logText = ViewBindings.findChildViewById(rootView, id);
      if (logText == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ActivityLogcatBinding((LinearLayout) rootView, btnBack, btnUpload, logcatTitle,
          logText, btnClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

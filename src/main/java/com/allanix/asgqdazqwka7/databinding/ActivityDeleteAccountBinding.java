/*
 * Binds the delete-account screen's layout to typed fields: the back and submit buttons, a
 * get-code button, the password and SMS input rows with their edit texts, an eye toggle and a tips
 * text. Either inflate overload inflates the layout and calls bind, which resolves all nine
 * children in a fixed order. The first lookup that returns null ends binding with an exception
 * naming that view, so a returned instance never holds a missing view.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * Every view that bind checks is kept as a field, including both row containers, layoutPwd and
 * layoutSms.
 */
public final class ActivityDeleteAccountBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final Button getCodeButton;

  @NonNull
  public final RelativeLayout layoutPwd;

  @NonNull
  public final RelativeLayout layoutSms;

  @NonNull
  public final EditText pwdEditText;

  @NonNull
  public final EditText smsEditText;

  @NonNull
  public final Button switchEyeButton;

  @NonNull
  public final TextView tvTips;

  public ActivityDeleteAccountBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull Button btnSubmit, @NonNull Button getCodeButton, @NonNull RelativeLayout layoutPwd,
      @NonNull RelativeLayout layoutSms, @NonNull EditText pwdEditText,
      @NonNull EditText smsEditText, @NonNull Button switchEyeButton, @NonNull TextView tvTips) {
    // Plain assignment with no checks; only bind ensures these references are non-null.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.getCodeButton = getCodeButton;
    this.layoutPwd = layoutPwd;
    this.layoutSms = layoutSms;
    this.pwdEditText = pwdEditText;
    this.smsEditText = smsEditText;
    this.switchEyeButton = switchEyeButton;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, which bind needs; the parent is
    // joined afterwards only when asked.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    // Callers passing true must also pass a parent, because addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Example: a layout lacking smsEditText leaves the block with id equal to R.id.smsEditText,
    // after six views have already been found and are then discarded.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.getCodeButton;
      Button getCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (getCodeButton == null) {
        break missingId;
      }

      id = R.id.layout_pwd;
      RelativeLayout layoutPwd = ViewBindings.findChildViewById(rootView, id);
      if (layoutPwd == null) {
        break missingId;
      }

      id = R.id.layout_sms;
      RelativeLayout layoutSms = ViewBindings.findChildViewById(rootView, id);
      if (layoutSms == null) {
        break missingId;
      }

      // The password field is looked up before the SMS field, so if both are missing the error
      // names pwdEditText.
      id = R.id.pwdEditText;
      EditText pwdEditText = ViewBindings.findChildViewById(rootView, id);
      if (pwdEditText == null) {
        break missingId;
      }

      id = R.id.smsEditText;
      EditText smsEditText = ViewBindings.findChildViewById(rootView, id);
      if (smsEditText == null) {
        break missingId;
      }

      id = R.id.switchEyeButton;
      Button switchEyeButton = ViewBindings.findChildViewById(rootView, id);
      if (switchEyeButton == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException rather than
      // the missing-view error.
      return new ActivityDeleteAccountBinding((LinearLayout) rootView, btnBack, btnSubmit,
          getCodeButton, layoutPwd, layoutSms, pwdEditText, smsEditText, switchEyeButton, tvTips);
    }
    // getResourceName maps the failing id to its resource name for the message and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

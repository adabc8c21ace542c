/*
 * Binds the forgot-password screen's layout, exposing the back button, the confirm button and the
 * email field. Both inflate overloads end in bind, which checks four children in order and throws
 * on the first one missing.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

public final class ActivityForgetPwdBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etEmail;

  /**
   * Assigns the given views without checking them; bind is the only place that guarantees they
   * exist.
   */
  public ActivityForgetPwdBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull Button btnConfirm, @NonNull EditText etEmail) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnConfirm = btnConfirm;
    this.etEmail = etEmail;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the layout root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.activity_forget_pwd, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPwdBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      // The email tips text must exist for binding to succeed but is not stored, so callers cannot
      // reach it here.
      id = R.id.tv_email_tips;
      TextView tvEmailTips = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTips == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException for any other type.
      return new ActivityForgetPwdBinding((LinearLayout) rootView, btnBack, btnConfirm, etEmail);
    }
    // Reached only after a break; the message carries the resource name of the first view not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

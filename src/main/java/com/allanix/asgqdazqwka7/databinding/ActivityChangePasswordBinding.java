/*
 * Binds the change-password screen's layout to typed fields: the back and confirm buttons, the
 * old, new and confirm-password fields, the frame around the old-password field, two eye toggle
 * buttons, an error text and a title. Either inflate overload ends in bind, which can also take a
 * root inflated elsewhere. bind looks up all ten children in a fixed order and throws with the
 * name of the first one missing, so every field of a returned instance refers to a view inside
 * that root.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * Every view that bind looks up is kept as a field; none is checked only for presence.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etConfirmNewPassword;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etOldPassword;

  @NonNull
  public final FrameLayout flOldPassword;

  @NonNull
  public final Button switchEyeButton;

  @NonNull
  public final Button switchEyeButton2;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvTitle;

  public ActivityChangePasswordBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull Button btnConfirm, @NonNull EditText etConfirmNewPassword,
      @NonNull EditText etNewPassword, @NonNull EditText etOldPassword,
      @NonNull FrameLayout flOldPassword, @NonNull Button switchEyeButton,
      @NonNull Button switchEyeButton2, @NonNull TextView tvErrorMessage, @NonNull TextView tvTitle) {
    // Assigns the references without checking them; only bind enforces that each one was found.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnConfirm = btnConfirm;
    this.etConfirmNewPassword = etConfirmNewPassword;
    this.etNewPassword = etNewPassword;
    this.etOldPassword = etOldPassword;
    this.flOldPassword = flOldPassword;
    this.switchEyeButton = switchEyeButton;
    this.switchEyeButton2 = switchEyeButton2;
    this.tvErrorMessage = tvErrorMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the layout root, not the parent; bind depends on
    // getting that root.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must
    // supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Example: if et_new_password is absent, id equals R.id.et_new_password when the block is
    // left, and the three views found before it are discarded.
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

      id = R.id.et_confirm_new_password;
      EditText etConfirmNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmNewPassword == null) {
        break missingId;
      }

      id = R.id.et_new_password;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.et_old_password;
      EditText etOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (etOldPassword == null) {
        break missingId;
      }

      id = R.id.fl_old_password;
      FrameLayout flOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (flOldPassword == null) {
        break missingId;
      }

      // Both eye toggles are Buttons and both are required; losing either id from the layout makes
      // every bind call throw.
      id = R.id.switchEyeButton;
      Button switchEyeButton = ViewBindings.findChildViewById(rootView, id);
      if (switchEyeButton == null) {
        break missingId;
      }

      id = R.id.switchEyeButton2;
      Button switchEyeButton2 = ViewBindings.findChildViewById(rootView, id);
      if (switchEyeButton2 == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; a different root type throws
      // ClassCastException here.
      return new ActivityChangePasswordBinding((LinearLayout) rootView, btnBack, btnConfirm,
          etConfirmNewPassword, etNewPassword, etOldPassword, flOldPassword, switchEyeButton,
          switchEyeButton2, tvErrorMessage, tvTitle);
    }
    // getResourceName converts the failing id to its full resource name for the message; an id
    // unknown to the resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

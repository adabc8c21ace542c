/*
 * Collects the profile screen's views from the activity_my_profile layout into typed fields: the
 * back button, name text, password and delete-account texts and the logout button. inflate
 * inflates the layout and passes its root to bind. bind looks up five ids in order and either
 * returns a binding or throws naming the first id it could not find.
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
 * View binding for the profile screen: the user name and the password, delete-account and logout actions.
 */
public final class ActivityMyProfileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * Typed as TextView, so a Button with this id would also pass the lookup, since Button extends
   * TextView.
   */
  @NonNull
  public final TextView btnDeleteAccount;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final TextView btnModifyPwd;

  @NonNull
  public final TextView tvName;

  /**
   * Constructor does no lookups or checks; bind builds it after all five views are found.
   */
  public ActivityMyProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull TextView btnDeleteAccount,
      @NonNull Button btnLogout,
      @NonNull TextView btnModifyPwd,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDeleteAccount = btnDeleteAccount;
    this.btnLogout = btnLogout;
    this.btnModifyPwd = btnModifyPwd;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the result of inflate is this layout's root, not parent.
    View root = inflater.inflate(R.layout.activity_my_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Checks run btn_back, btn_delete_account, btn_logout, btn_modify_pwd, tv_name; a root missing
    // tv_name passes the first four lookups and then throws naming tv_name.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_delete_account;
      TextView btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_modify_pwd;
      TextView btnModifyPwd = ViewBindings.findChildViewById(rootView, id);
      if (btnModifyPwd == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // ClassCastException here if the root is not a LinearLayout.
      return new ActivityMyProfileBinding((LinearLayout) rootView, btnBack, btnDeleteAccount, btnLogout, btnModifyPwd, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

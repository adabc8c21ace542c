/*
 * Holds typed references to the views of the activity_signup layout, so a screen can read them
 * without its own lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind finds each required child by id and hands all of them to the constructor. Every field is
 * final and set only in the constructor, so a binding stays tied to the one tree it was built
 * from.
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

/**
 * View binding for the signup screen.
 */
public final class ActivitySignupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final EditText inviteCodeEditText;

  @NonNull
  public final TextView loginLink;

  @NonNull
  public final EditText pwdEditText;

  @NonNull
  public final Button signupButton;

  @NonNull
  public final ImageView switchEyeButton;

  /**
   * Stores the views as given and checks nothing, so it does not verify that they come from the
   * same tree; bind is the method that finds them.
   */
  public ActivitySignupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull EditText emailEditText,
      @NonNull EditText inviteCodeEditText,
      @NonNull TextView loginLink,
      @NonNull EditText pwdEditText,
      @NonNull Button signupButton,
      @NonNull ImageView switchEyeButton) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.emailEditText = emailEditText;
    this.inviteCodeEditText = inviteCodeEditText;
    this.loginLink = loginLink;
    this.pwdEditText = pwdEditText;
    this.signupButton = signupButton;
    this.switchEyeButton = switchEyeButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from the XML until a container gives it
    // its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    // Only the flag is checked, so attachToParent true with a null parent fails with a
    // NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // The lookups run in the order written, so when several views are missing the error names only
    // the first, btn_back before emailEditText and so on.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.inviteCodeEditText;
      EditText inviteCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeEditText == null) {
        break missingId;
      }

      id = R.id.login_link;
      TextView loginLink = ViewBindings.findChildViewById(rootView, id);
      if (loginLink == null) {
        break missingId;
      }

      id = R.id.pwdEditText;
      EditText pwdEditText = ViewBindings.findChildViewById(rootView, id);
      if (pwdEditText == null) {
        break missingId;
      }

      id = R.id.signupButton;
      Button signupButton = ViewBindings.findChildViewById(rootView, id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.switchEyeButton;
      ImageView switchEyeButton = ViewBindings.findChildViewById(rootView, id);
      if (switchEyeButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, after every lookup has succeeded.
      return new ActivitySignupBinding((LinearLayout) rootView,
          btnBack, emailEditText, inviteCodeEditText, loginLink, pwdEditText, signupButton, switchEyeButton);
    }
    // getResourceName gives the full package:type/entry name, so a missing login_link shows up as
    // "<package>:id/login_link" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

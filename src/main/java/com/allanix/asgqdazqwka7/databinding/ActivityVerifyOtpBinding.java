/*
 * Gives the OTP screen typed access to the views of activity_verify_otp: back and confirm buttons,
 * six digit fields and the resend text. A screen builds it through inflate, which hands the new
 * tree to bind. bind resolves every id, and the constructor stores the views in final fields. The
 * six digit fields are separate views, so code that joins the typed code has to read etDigit1
 * through etDigit6 in order itself.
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
 * View binding for the OTP check screen; the tv_resend_otp view is kept as resendOtpText.
 */
public final class ActivityVerifyOtpBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnConfirm;

  /**
   * etDigit1 to etDigit6 map one to one to et_digit_1 to et_digit_6; the number in each field name
   * matches the id's suffix.
   */
  @NonNull
  public final EditText etDigit1;

  @NonNull
  public final EditText etDigit2;

  @NonNull
  public final EditText etDigit3;

  @NonNull
  public final EditText etDigit4;

  @NonNull
  public final EditText etDigit5;

  @NonNull
  public final EditText etDigit6;

  @NonNull
  public final TextView resendOtpText;

  /**
   * Six of the parameters are EditTexts, so swapping two digit arguments still compiles but binds
   * the digits in the wrong order; the call in bind fixes the order.
   */
  public ActivityVerifyOtpBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull Button btnConfirm,
      @NonNull EditText etDigit1,
      @NonNull EditText etDigit2,
      @NonNull EditText etDigit3,
      @NonNull EditText etDigit4,
      @NonNull EditText etDigit5,
      @NonNull EditText etDigit6,
      @NonNull TextView resendOtpText) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnConfirm = btnConfirm;
    this.etDigit1 = etDigit1;
    this.etDigit2 = etDigit2;
    this.etDigit3 = etDigit3;
    this.etDigit4 = etDigit4;
    this.etDigit5 = etDigit5;
    this.etDigit6 = etDigit6;
    this.resendOtpText = resendOtpText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so this path never reaches
    // addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_verify_otp, parent, false);
    // A null parent with attachToParent true throws a NullPointerException here, because only the
    // flag is tested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyOtpBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // The nine lookups run in the order written; if both et_digit_3 and tv_resend_otp are missing,
    // only et_digit_3 is named in the error.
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

      id = R.id.et_digit_1;
      EditText etDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (etDigit1 == null) {
        break missingId;
      }

      id = R.id.et_digit_2;
      EditText etDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (etDigit2 == null) {
        break missingId;
      }

      id = R.id.et_digit_3;
      EditText etDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (etDigit3 == null) {
        break missingId;
      }

      id = R.id.et_digit_4;
      EditText etDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (etDigit4 == null) {
        break missingId;
      }

      id = R.id.et_digit_5;
      EditText etDigit5 = ViewBindings.findChildViewById(rootView, id);
      if (etDigit5 == null) {
        break missingId;
      }

      id = R.id.et_digit_6;
      EditText etDigit6 = ViewBindings.findChildViewById(rootView, id);
      if (etDigit6 == null) {
        break missingId;
      }

      id = R.id.tv_resend_otp;
      TextView resendOtpText = ViewBindings.findChildViewById(rootView, id);
      if (resendOtpText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed; a different root type
      // throws ClassCastException instead of the missing-view error.
      return new ActivityVerifyOtpBinding((LinearLayout) rootView,
          btnBack, btnConfirm, etDigit1, etDigit2, etDigit3, etDigit4, etDigit5, etDigit6, resendOtpText);
    }
    // The id left by the failing step is turned back into its resource name for the message. The
    // exception is an unchecked NullPointerException, so callers are not forced to catch it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

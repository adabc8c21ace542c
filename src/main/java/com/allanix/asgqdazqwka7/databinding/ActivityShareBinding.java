/*
 * Binds the invite screen's eight child views from the activity_share layout into typed fields:
 * back button, two count texts, QR image, rule text, title and two share buttons. inflate creates
 * the layout and hands the root to bind. bind checks each id in a fixed order, throws naming the
 * first not found, and otherwise builds the binding around the LinearLayout root.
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
 * View binding for the invite screen: counts, QR code, rules and the two share buttons.
 */
public final class ActivityShareBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView numberHours;

  @NonNull
  public final TextView numberPeople;

  @NonNull
  public final ImageView qrCodeImageView;

  @NonNull
  public final TextView ruleView;

  @NonNull
  public final Button shareLinkButton;

  @NonNull
  public final Button shareQrCodeButton;

  @NonNull
  public final TextView shareTitle;

  /**
   * Stores all nine references as given; it does not check that any view is present or that the
   * views belong to rootView.
   */
  public ActivityShareBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull TextView numberHours,
      @NonNull TextView numberPeople,
      @NonNull ImageView qrCodeImageView,
      @NonNull TextView ruleView,
      @NonNull Button shareLinkButton,
      @NonNull Button shareQrCodeButton,
      @NonNull TextView shareTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.numberHours = numberHours;
    this.numberPeople = numberPeople;
    this.qrCodeImageView = qrCodeImageView;
    this.ruleView = ruleView;
    this.shareLinkButton = shareLinkButton;
    this.shareQrCodeButton = shareQrCodeButton;
    this.shareTitle = shareTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so bind always receives the activity_share root and not
    // parent.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    // Attachment happens only when asked, and then parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Lookup order matches the constructor: btn_back, numberHours, numberPeople, qrCodeImageView,
    // rule_view, shareLinkButton, shareQrCodeButton, share_title. For example, with the first five
    // found and shareLinkButton missing, id holds shareLinkButton, the two later lookups never
    // run, and the message names shareLinkButton.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.numberHours;
      TextView numberHours = ViewBindings.findChildViewById(rootView, id);
      if (numberHours == null) {
        break missingId;
      }

      id = R.id.numberPeople;
      TextView numberPeople = ViewBindings.findChildViewById(rootView, id);
      if (numberPeople == null) {
        break missingId;
      }

      // Assigning to ImageView casts the found view, so a view with this id of an unrelated type
      // throws ClassCastException here.
      id = R.id.qrCodeImageView;
      ImageView qrCodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImageView == null) {
        break missingId;
      }

      id = R.id.rule_view;
      TextView ruleView = ViewBindings.findChildViewById(rootView, id);
      if (ruleView == null) {
        break missingId;
      }

      id = R.id.shareLinkButton;
      Button shareLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (shareLinkButton == null) {
        break missingId;
      }

      id = R.id.shareQrCodeButton;
      Button shareQrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (shareQrCodeButton == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      // Runs only after all eight lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ActivityShareBinding((LinearLayout) rootView, btnBack, numberHours, numberPeople, qrCodeImageView, ruleView, shareLinkButton, shareQrCodeButton, shareTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

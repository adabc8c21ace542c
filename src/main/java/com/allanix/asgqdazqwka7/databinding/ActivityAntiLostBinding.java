/*
 * Binds the anti-lost screen's layout to typed fields: the back button, four social icons, the QR
 * code image and the save button. Either inflate overload inflates the layout and passes the root
 * to bind, or a caller can hand an already inflated root to bind directly. bind resolves each
 * required child in a fixed order and throws on the first one absent, so a returned instance holds
 * a view for every constructor argument.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Holds only the views a caller can use; the four text and layout views that bind checks are
 * verified but not kept.
 */
public final class ActivityAntiLostBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView ivFacebook;

  @NonNull
  public final ImageView ivInstagram;

  @NonNull
  public final ImageView ivTelegram;

  @NonNull
  public final ImageView ivTwitter;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final LinearLayout saveButton;

  public ActivityAntiLostBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView ivFacebook, @NonNull ImageView ivInstagram, @NonNull ImageView ivTelegram,
      @NonNull ImageView ivTwitter, @NonNull ImageView qrCodeImage,
      @NonNull LinearLayout saveButton) {
    // Stores the references without checking them; the non-null guarantee comes from bind, not
    // from this constructor.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ivFacebook = ivFacebook;
    this.ivInstagram = ivInstagram;
    this.ivTelegram = ivTelegram;
    this.ivTwitter = ivTwitter;
    this.qrCodeImage = qrCodeImage;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAntiLostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAntiLostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the returned view the layout root itself rather
    // than the parent, so bind always receives the root; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_anti_lost, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAntiLostBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Lookups run in the order listed; if iv_instagram is absent, for example, id holds
    // R.id.iv_instagram when the break fires, and btnBack, followUs and ivFacebook, already found,
    // are dropped.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.follow_us;
      // follow_us, like never_lose_contact, or_text and stay_connected below, must exist for
      // binding to succeed, yet it is never passed to the constructor.
      TextView followUs = ViewBindings.findChildViewById(rootView, id);
      if (followUs == null) {
        break missingId;
      }

      id = R.id.iv_facebook;
      ImageView ivFacebook = ViewBindings.findChildViewById(rootView, id);
      if (ivFacebook == null) {
        break missingId;
      }

      id = R.id.iv_instagram;
      ImageView ivInstagram = ViewBindings.findChildViewById(rootView, id);
      if (ivInstagram == null) {
        break missingId;
      }

      id = R.id.iv_telegram;
      ImageView ivTelegram = ViewBindings.findChildViewById(rootView, id);
      if (ivTelegram == null) {
        break missingId;
      }

      id = R.id.iv_twitter;
      ImageView ivTwitter = ViewBindings.findChildViewById(rootView, id);
      if (ivTwitter == null) {
        break missingId;
      }

      id = R.id.never_lose_contact;
      TextView neverLoseContact = ViewBindings.findChildViewById(rootView, id);
      if (neverLoseContact == null) {
        break missingId;
      }

      id = R.id.or_text;
      LinearLayout orText = ViewBindings.findChildViewById(rootView, id);
      if (orText == null) {
        break missingId;
      }

      id = R.id.qrCodeImage;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.save_button;
      LinearLayout saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.stay_connected;
      TextView stayConnected = ViewBindings.findChildViewById(rootView, id);
      if (stayConnected == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with ClassCastException instead of the missing-view error.
      return new ActivityAntiLostBinding((RelativeLayout) rootView, btnBack, ivFacebook,
          ivInstagram, ivTelegram, ivTwitter, qrCodeImage, saveButton);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

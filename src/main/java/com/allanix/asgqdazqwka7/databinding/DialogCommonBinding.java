/*
 * Binds the views of the dialog_common layout into final fields: title and message text, an image,
 * and cancel and confirm buttons. A caller inflates it, and bind resolves the five ids before the
 * constructor keeps the views. Several field names differ from their ids, such as rewardIcon for
 * iv_reward and rewardTitle for tv_reward_title. A renamed id therefore has to be changed in bind,
 * not in the field names.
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
 * View binding for the common dialog (dialog_common): title, message, reward image and two buttons.
 */
public final class DialogCommonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ImageView rewardIcon;

  @NonNull
  public final TextView rewardMessage;

  @NonNull
  public final TextView rewardTitle;

  /**
   * btnCancel and btnConfirm share the Button type, so passing them in swapped order compiles but
   * swaps whatever is wired to each button.
   */
  public DialogCommonBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull ImageView rewardIcon, @NonNull TextView rewardMessage,
      @NonNull TextView rewardTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.rewardIcon = rewardIcon;
    this.rewardMessage = rewardMessage;
    this.rewardTitle = rewardTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes no parent and false, so it can never reach addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_common, parent, false);
    // attachToParent true with a null parent throws a NullPointerException, since the parent is
    // not checked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // Cancel is checked before confirm, then the image, message and title, so a layout missing
      // both buttons reports btn_cancel.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_reward;
      ImageView rewardIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardIcon == null) {
        break missingId;
      }

      id = R.id.tv_reward_message;
      TextView rewardMessage = ViewBindings.findChildViewById(rootView, id);
      if (rewardMessage == null) {
        break missingId;
      }

      id = R.id.tv_reward_title;
      TextView rewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (rewardTitle == null) {
        break missingId;
      }

      return new DialogCommonBinding((LinearLayout) rootView, btnCancel, btnConfirm, rewardIcon,
          rewardMessage, rewardTitle);
    }
    // The message carries the full resource name of the first missing id, for example
    // "<package>:id/tv_reward_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

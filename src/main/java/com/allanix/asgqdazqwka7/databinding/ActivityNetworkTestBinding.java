/*
 * Binds the network test screen's start button and result text from the activity_network_test
 * layout. inflate creates the layout and passes its root to bind, which looks up
 * networkCheckButton and then network_result and throws naming the first one missing. Otherwise it
 * returns a binding whose getRoot is that LinearLayout root.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * View binding for the network test screen: its start button and the results.
 */
public final class ActivityNetworkTestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button networkCheckButton;

  @NonNull
  public final TextView networkResult;

  /**
   * Only stores the two views; bind is where their presence is checked.
   */
  public ActivityNetworkTestBinding(@NonNull LinearLayout rootView,
      @NonNull Button networkCheckButton, @NonNull TextView networkResult) {
    this.rootView = rootView;
    this.networkCheckButton = networkCheckButton;
    this.networkResult = networkResult;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNetworkTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by inflate, so bind receives this layout's root even when parent is passed.
    View root = inflater.inflate(R.layout.activity_network_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkTestBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // If neither view exists, only networkCheckButton is named, since it is checked first.
    missingId: {
      id = R.id.networkCheckButton;
      Button networkCheckButton = ViewBindings.findChildViewById(rootView, id);
      if (networkCheckButton == null) {
        break missingId;
      }

      id = R.id.network_result;
      TextView networkResult = ViewBindings.findChildViewById(rootView, id);
      if (networkResult == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityNetworkTestBinding((LinearLayout) rootView, networkCheckButton, networkResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

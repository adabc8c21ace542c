/*
 * Binds one sub_list_item row, an icon and a name text, used as a row inside a nested list.
 * inflate creates the tree and passes it to bind. bind resolves radio_icon and tv_name and keeps
 * them, with the LinearLayout root, in final fields.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * View binding for one line row inside an expanded country group.
 */
public final class SubListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * subItemIcon is bound to radio_icon and subItemNameText to tv_name, so renaming either id means
   * changing bind.
   */
  @NonNull
  public final ImageView subItemIcon;

  @NonNull
  public final TextView subItemNameText;

  public SubListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView subItemIcon,
      @NonNull TextView subItemNameText) {
    this.rootView = rootView;
    this.subItemIcon = subItemIcon;
    this.subItemNameText = subItemNameText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static SubListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sub_list_item, parent, false);
    // A null parent with attachToParent true throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // radio_icon is looked up first, so a row missing both views reports radio_icon.
      id = R.id.radio_icon;
      ImageView subItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (subItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView subItemNameText = ViewBindings.findChildViewById(rootView, id);
      if (subItemNameText == null) {
        break missingId;
      }

      // Only after both lookups succeed is the root cast to LinearLayout; a different root type
      // throws ClassCastException instead of the missing-view error.
      return new SubListItemBinding((LinearLayout) rootView, subItemIcon, subItemNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the server_list_item layout for one group row: a header with an arrow, a country image and
 * a name, plus a container holding a nested RecyclerView. The row is inflated, and bind resolves
 * the six ids into final fields. The nested subList is its own RecyclerView, so it needs its own
 * adapter and layout manager from whoever uses this binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * View binding for one country group row of the line list, with the nested list of its lines.
 */
public final class ServerListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * arrowIcon is bound to the drop_down id, not to an id named after the field.
   */
  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView countryIcon;

  @NonNull
  public final TextView countryNameText;

  /**
   * itemLayout is line_info_layout and subListContainer is sub_list_container; both are
   * LinearLayouts, so only their ids tell them apart.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final RecyclerView subList;

  @NonNull
  public final LinearLayout subListContainer;

  /**
   * The two ImageViews share a type, and so do the two LinearLayouts, so swapped arguments compile
   * but bind the wrong views.
   */
  public ServerListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowIcon,
      @NonNull ImageView countryIcon, @NonNull TextView countryNameText,
      @NonNull LinearLayout itemLayout, @NonNull RecyclerView subList,
      @NonNull LinearLayout subListContainer) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.countryIcon = countryIcon;
    this.countryNameText = countryNameText;
    this.itemLayout = itemLayout;
    this.subList = subList;
    this.subListContainer = subListContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // In a RecyclerView adapter the list adds the row itself, so attachToParent stays false there;
    // passing the list as parent still gives the row matching layout parameters.
    View root = inflater.inflate(R.layout.server_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // Lookups run in the order drop_down, country_icon, country_name, line_info_layout,
      // sub_list, sub_list_container; the first missing one is reported.
      id = R.id.drop_down;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.country_icon;
      ImageView countryIcon = ViewBindings.findChildViewById(rootView, id);
      if (countryIcon == null) {
        break missingId;
      }

      id = R.id.country_name;
      TextView countryNameText = ViewBindings.findChildViewById(rootView, id);
      if (countryNameText == null) {
        break missingId;
      }

      id = R.id.line_info_layout;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.sub_list;
      RecyclerView subList = ViewBindings.findChildViewById(rootView, id);
      if (subList == null) {
        break missingId;
      }

      id = R.id.sub_list_container;
      LinearLayout subListContainer = ViewBindings.findChildViewById(rootView, id);
      if (subListContainer == null) {
        break missingId;
      }

      return new ServerListItemBinding((LinearLayout) rootView, arrowIcon, countryIcon,
          countryNameText, itemLayout, subList, subListContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

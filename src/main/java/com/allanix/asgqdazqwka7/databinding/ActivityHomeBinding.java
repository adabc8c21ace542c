/*
 * Looks up the home screen's views once and holds them as typed fields, so screen code uses
 * references instead of repeated id lookups. inflate builds the activity_home layout and hands it
 * to bind. bind checks each required id in a fixed order, stops at the first one not found and
 * throws an exception naming it; otherwise it calls the constructor with every view. The root must
 * be a DrawerLayout: it is stored both as the private rootView returned by getRoot and as the
 * public drawer field.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;
import com.google.android.material.navigation.NavigationView;

/**
 * View binding for the home screen (activity_home): the drawer with its menu, the connect ring,
 * the status texts, the line button and the mode picker.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Same object as drawer whenever the binding comes from bind; kept private and exposed through
   * getRoot.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * The root itself (id drawer_layout).
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final ImageView btnDaily;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ImageView btnMode;

  @NonNull
  public final TextView btnModeAuto;

  @NonNull
  public final TextView btnModeGlobal;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final ImageView circleBottom;

  @NonNull
  public final ImageView circleCenter;

  @NonNull
  public final ImageView circleLeft;

  @NonNull
  public final ImageView circleTop;

  @NonNull
  public final FrameLayout connectBtn;

  @NonNull
  public final TextView connectionStatus;

  @NonNull
  public final ImageView dotBottom;

  @NonNull
  public final ImageView dotLeft;

  @NonNull
  public final ImageView dotRight;

  @NonNull
  public final ImageView dotTop;

  @NonNull
  public final TextView lineButton;

  @NonNull
  public final LinearLayout modeLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ImageView power;

  /**
   * Filled from the view with id end_time_view; the field name does not follow that id.
   */
  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView versionView;

  /**
   * Only stores the references and checks nothing; bind is the path that verifies each view
   * exists. A direct caller should pass one DrawerLayout as both rootView and drawer to match what
   * bind builds.
   */
  public ActivityHomeBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawer,
      @NonNull ImageView btnDaily,
      @NonNull ImageView btnMenu,
      @NonNull ImageView btnMode,
      @NonNull TextView btnModeAuto,
      @NonNull TextView btnModeGlobal,
      @NonNull ImageView btnShare,
      @NonNull ImageView circleBottom,
      @NonNull ImageView circleCenter,
      @NonNull ImageView circleLeft,
      @NonNull ImageView circleTop,
      @NonNull FrameLayout connectBtn,
      @NonNull TextView connectionStatus,
      @NonNull ImageView dotBottom,
      @NonNull ImageView dotLeft,
      @NonNull ImageView dotRight,
      @NonNull ImageView dotTop,
      @NonNull TextView lineButton,
      @NonNull LinearLayout modeLayout,
      @NonNull NavigationView navView,
      @NonNull ImageView power,
      @NonNull TextView tvCurrentTime,
      @NonNull TextView versionView) {
    this.rootView = rootView;
    this.drawer = drawer;
    this.btnDaily = btnDaily;
    this.btnMenu = btnMenu;
    this.btnMode = btnMode;
    this.btnModeAuto = btnModeAuto;
    this.btnModeGlobal = btnModeGlobal;
    this.btnShare = btnShare;
    this.circleBottom = circleBottom;
    this.circleCenter = circleCenter;
    this.circleLeft = circleLeft;
    this.circleTop = circleTop;
    this.connectBtn = connectBtn;
    this.connectionStatus = connectionStatus;
    this.dotBottom = dotBottom;
    this.dotLeft = dotLeft;
    this.dotRight = dotRight;
    this.dotTop = dotTop;
    this.lineButton = lineButton;
    this.modeLayout = modeLayout;
    this.navView = navView;
    this.power = power;
    this.tvCurrentTime = tvCurrentTime;
    this.versionView = versionView;
  }

  /**
   * Declared with the DrawerLayout return type, so callers get the drawer without casting.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root gets no container layout params and is left
   * unattached.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. When parent is given, it is used only to build the
    // root's layout params, and attaching is done separately below, so bind receives the layout's
    // own root rather than parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // A true attachToParent needs a non-null parent; with null, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails on the first missing id in the order listed, so a layout lacking both btn_share and
   * power reports only btn_share, which is checked earlier.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // Throws ClassCastException before any lookup if the given root is not a DrawerLayout.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.btn_daily;
      // findChildViewById is generic, so a view found with this id but of another type fails with
      // ClassCastException at this assignment rather than returning null.
      ImageView btnDaily = ViewBindings.findChildViewById(rootView, id);
      if (btnDaily == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_mode;
      ImageView btnMode = ViewBindings.findChildViewById(rootView, id);
      if (btnMode == null) {
        break missingId;
      }

      id = R.id.btn_mode_auto;
      TextView btnModeAuto = ViewBindings.findChildViewById(rootView, id);
      if (btnModeAuto == null) {
        break missingId;
      }

      id = R.id.btn_mode_global;
      TextView btnModeGlobal = ViewBindings.findChildViewById(rootView, id);
      if (btnModeGlobal == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.circleBottom;
      ImageView circleBottom = ViewBindings.findChildViewById(rootView, id);
      if (circleBottom == null) {
        break missingId;
      }

      id = R.id.circleCenter;
      ImageView circleCenter = ViewBindings.findChildViewById(rootView, id);
      if (circleCenter == null) {
        break missingId;
      }

      id = R.id.circleLeft;
      ImageView circleLeft = ViewBindings.findChildViewById(rootView, id);
      if (circleLeft == null) {
        break missingId;
      }

      id = R.id.circleTop;
      ImageView circleTop = ViewBindings.findChildViewById(rootView, id);
      if (circleTop == null) {
        break missingId;
      }

      id = R.id.connect_btn;
      FrameLayout connectBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectBtn == null) {
        break missingId;
      }

      id = R.id.connection_status;
      TextView connectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatus == null) {
        break missingId;
      }

      id = R.id.dotBottom;
      ImageView dotBottom = ViewBindings.findChildViewById(rootView, id);
      if (dotBottom == null) {
        break missingId;
      }

      id = R.id.dotLeft;
      ImageView dotLeft = ViewBindings.findChildViewById(rootView, id);
      if (dotLeft == null) {
        break missingId;
      }

      id = R.id.dotRight;
      ImageView dotRight = ViewBindings.findChildViewById(rootView, id);
      if (dotRight == null) {
        break missingId;
      }

      id = R.id.dotTop;
      ImageView dotTop = ViewBindings.findChildViewById(rootView, id);
      if (dotTop == null) {
        break missingId;
      }

      id = R.id.lineButton;
      TextView lineButton = ViewBindings.findChildViewById(rootView, id);
      if (lineButton == null) {
        break missingId;
      }

      id = R.id.mode_layout;
      LinearLayout modeLayout = ViewBindings.findChildViewById(rootView, id);
      if (modeLayout == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.power;
      ImageView power = ViewBindings.findChildViewById(rootView, id);
      if (power == null) {
        break missingId;
      }

      // The exception message for this step names end_time_view, not tvCurrentTime.
      id = R.id.end_time_view;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.version_view;
      TextView versionView = ViewBindings.findChildViewById(rootView, id);
      if (versionView == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the same root is passed twice, once cast for
      // the private rootView and once as drawer.
      return new ActivityHomeBinding((DrawerLayout) rootView, drawer, btnDaily, btnMenu, btnMode,
          btnModeAuto, btnModeGlobal, btnShare, circleBottom, circleCenter, circleLeft, circleTop, connectBtn,
          connectionStatus, dotBottom, dotLeft, dotRight, dotTop, lineButton, modeLayout, navView, power,
          tvCurrentTime, versionView);
    }
    // getResourceName gives the full package:id/name form, so if btn_daily is found but btn_menu
    // is not, the message ends with id/btn_menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

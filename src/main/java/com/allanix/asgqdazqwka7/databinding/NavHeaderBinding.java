/*
 * Binds the nav_header layout, whose root is a RelativeLayout. inflate builds the tree and passes
 * its root to bind. bind requires avatarView, badgeView, endTimeView and usernameView to be
 * present, checked in that order, yet the binding keeps only the root. Those four views are
 * therefore reachable only through getRoot().
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * nav_header databing 绑定
 */
public final class NavHeaderBinding implements ViewBinding {
    /**
     * The only view this binding holds; the children checked in bind are not stored.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    public NavHeaderBinding(
            @NonNull RelativeLayout rootView) {
        this.rootLayout = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means parent only shapes layout params; attaching is left to the addView
        // below.
        View root = inflater.inflate(R.layout.nav_header, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NavHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Each lookup only proves the view exists; the first miss, e.g. avatarView, sets id
            // and breaks to the throw.
            ImageView avatarView = ViewBindings.findChildViewById(rootView, R.id.avatarView);
            if (avatarView == null) {
                id = R.id.avatarView;
                break missingId;
            }

            ImageView badgeView = ViewBindings.findChildViewById(rootView, R.id.badgeView);
            if (badgeView == null) {
                id = R.id.badgeView;
                break missingId;
            }

            TextView endTimeView = ViewBindings.findChildViewById(rootView, R.id.endTimeView);
            if (endTimeView == null) {
                id = R.id.endTimeView;
                break missingId;
            }

            TextView usernameView = ViewBindings.findChildViewById(rootView, R.id.usernameView);
            if (usernameView == null) {
                id = R.id.usernameView;
                break missingId;
            }

            // The cast throws ClassCastException if nav_header's root is not a RelativeLayout.
            return new NavHeaderBinding((RelativeLayout) rootView);
        }
        // Turns the missing id into its resource name, such as package:id/badgeView, for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the fragment_onboard layout, whose root is a FrameLayout, exposing its title, two
 * description texts, icon and indicator row. bind checks eight ids in a fixed order and stops at
 * the first missing one, so the exception names only that id even if several are absent.
 * indicator1 to indicator3 must be present but are only checked, not kept as fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * fragment_onboard databing 绑定
 */
public final class FragmentOnboardBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final TextView descriptionTextView1;

    @NonNull
    public final TextView descriptionTextView2;

    @NonNull
    public final ImageView iconImageView;

    @NonNull
    public final LinearLayout indicatorLayout;

    @NonNull
    public final TextView titleTextView;

    /**
     * Stores the given views as they are, with no lookup or check; only bind ties them to one
     * inflated tree.
     */
    public FragmentOnboardBinding(@NonNull FrameLayout rootView,
                                   @NonNull TextView descriptionTextView1,
                                   @NonNull TextView descriptionTextView2,
                                   @NonNull ImageView iconImageView,
                                   @NonNull LinearLayout indicatorLayout,
                                   @NonNull TextView titleTextView) {
        this.rootLayout = rootView;
        this.descriptionTextView1 = descriptionTextView1;
        this.descriptionTextView2 = descriptionTextView2;
        this.iconImageView = iconImageView;
        this.indicatorLayout = indicatorLayout;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentOnboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; parent serves only for layout params, and the
        // root returned is the new view rather than parent.
        View root = inflater.inflate(R.layout.fragment_onboard, parent, false);
        // Needs a non-null parent when true, otherwise addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnboardBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives every failed lookup one shared error path: each break leaves
        // with id set to the absent view, and success returns from inside the block.
        missingId:
        {
            TextView descriptionView1 = ViewBindings.findChildViewById(rootView, R.id.descriptionTextView1);
            if (descriptionView1 == null) {
                id = R.id.descriptionTextView1;
                break missingId;
            }

            TextView descriptionView2 = ViewBindings.findChildViewById(rootView, R.id.descriptionTextView2);
            if (descriptionView2 == null) {
                id = R.id.descriptionTextView2;
                break missingId;
            }

            ImageView iconView = ViewBindings.findChildViewById(rootView, R.id.iconImageView);
            if (iconView == null) {
                id = R.id.iconImageView;
                break missingId;
            }

            // Presence check only; the order decides the message, e.g. with indicator2 and
            // titleTextView both missing, indicator2 is reported.
            if (ViewBindings.findChildViewById(rootView, R.id.indicator1) == null) {
                id = R.id.indicator1;
                break missingId;
            }

            if (ViewBindings.findChildViewById(rootView, R.id.indicator2) == null) {
                id = R.id.indicator2;
                break missingId;
            }

            if (ViewBindings.findChildViewById(rootView, R.id.indicator3) == null) {
                id = R.id.indicator3;
                break missingId;
            }

            LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, R.id.indicatorLayout);
            if (indicatorLayout == null) {
                id = R.id.indicatorLayout;
                break missingId;
            }

            TextView titleView = ViewBindings.findChildViewById(rootView, R.id.titleTextView);
            if (titleView == null) {
                id = R.id.titleTextView;
                break missingId;
            }

            // The FrameLayout cast fails with ClassCastException if the layout's root is another
            // class.
            return new FragmentOnboardBinding((FrameLayout) rootView, descriptionView1, descriptionView2, iconView, indicatorLayout, titleView);
        }
        // The label and this local share the name missingId, which Java allows because labels have
        // their own namespace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the purchase screen's back button, tab strip, pager and purchase button from the
 * activity_product layout. inflate builds the layout and passes its root to bind. bind looks the
 * four ids up in order, returns a binding when all are found and otherwise throws naming the first
 * missing id. The root is held in rootLayout and returned by getRoot.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.allanix.asgqdazqwka7.R;
import com.google.android.material.tabs.TabLayout;

/**
 * activity_product 绑定: back button, plan tabs, their pages and the purchase button
 */
public final class ActivityProductBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final Button purchaseButton;

    /**
     * The rootView parameter is stored in the rootLayout field; no view is checked here.
     */
    public ActivityProductBinding(@NonNull LinearLayout rootView,
                                  @NonNull ImageView btnBack,
                                  @NonNull TabLayout tabLayout,
                                  @NonNull ViewPager2 viewPager,
                                  @NonNull Button purchaseButton) {
        this.rootLayout = rootView;
        this.btnBack = btnBack;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.purchaseButton = purchaseButton;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so bind gets the layout root; attaching, when asked, needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProductBinding bind(@NonNull View rootView) {
        // Left unassigned until a lookup fails. Each branch sets it just before break, and
        // otherwise the return ends the block, so Java's definite assignment rule accepts its use
        // after the block.
        int id;
        missingId:
        {
            // Order is btn_back, tab_layout, view_pager, purchase_button; with tab_layout missing,
            // id becomes tab_layout and the later lookups are skipped.
            ImageView btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
            if (btnBack == null) {
                id = R.id.btn_back;
                break missingId;
            }

            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tab_layout);
            if (tabLayout == null) {
                id = R.id.tab_layout;
                break missingId;
            }

            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.view_pager);
            if (viewPager == null) {
                id = R.id.view_pager;
                break missingId;
            }

            Button purchaseButton = ViewBindings.findChildViewById(rootView, R.id.purchase_button);
            if (purchaseButton == null) {
                id = R.id.purchase_button;
                break missingId;
            }

            // Root must be a LinearLayout, or this cast throws ClassCastException.
            return new ActivityProductBinding((LinearLayout) rootView, btnBack, tabLayout, viewPager, purchaseButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the item_subscription layout, exposing title, price, original price, per-day price,
 * discount, divider and a promotion block. inflate builds the tree and passes its root to bind.
 * bind resolves seven child ids in order and throws for the first one absent. subscriptionLayout
 * is not looked up: it is the root itself, so rootLayout and subscriptionLayout refer to the same
 * LinearLayout.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * item_subscription databing 绑定
 */
public final class ItemSubscriptionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView subscriptionDiscount;

    /**
     * Typed as plain View, so any view class under subscription_divider is accepted.
     */
    @NonNull
    public final View subscriptionDivider;

    /**
     * Same object as rootLayout; bind fills both from rootView.
     */
    @NonNull
    public final LinearLayout subscriptionLayout;

    @NonNull
    public final TextView subscriptionOriginalPrice;

    @NonNull
    public final TextView subscriptionPrice;

    @NonNull
    public final TextView subscriptionPricePerDay;

    /**
     * Filled from the view with id subscription_promotion, not an id matching this field name.
     */
    @NonNull
    public final LinearLayout subscriptionPromotionLayout;

    @NonNull
    public final TextView subscriptionPromotionTitle;

    @NonNull
    public final TextView subscriptionTitle;

    /**
     * Assigns all ten views unchecked; only bind guarantees they come from one tree and that
     * subscriptionLayout is the root.
     */
    public ItemSubscriptionBinding(@NonNull LinearLayout rootView,
                                    @NonNull TextView subscriptionDiscount,
                                    @NonNull View subscriptionDivider,
                                    @NonNull LinearLayout subscriptionLayout,
                                    @NonNull TextView subscriptionOriginalPrice,
                                    @NonNull TextView subscriptionPrice,
                                    @NonNull TextView subscriptionPricePerDay,
                                    @NonNull LinearLayout subscriptionPromotionLayout,
                                    @NonNull TextView subscriptionPromotionTitle,
                                    @NonNull TextView subscriptionTitle) {
        this.rootLayout = rootView;
        this.subscriptionDiscount = subscriptionDiscount;
        this.subscriptionDivider = subscriptionDivider;
        this.subscriptionLayout = subscriptionLayout;
        this.subscriptionOriginalPrice = subscriptionOriginalPrice;
        this.subscriptionPrice = subscriptionPrice;
        this.subscriptionPricePerDay = subscriptionPricePerDay;
        this.subscriptionPromotionLayout = subscriptionPromotionLayout;
        this.subscriptionPromotionTitle = subscriptionPromotionTitle;
        this.subscriptionTitle = subscriptionTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false means the inflater uses parent only for layout params, and bind gets the new root
        // rather than parent.
        View root = inflater.inflate(R.layout.item_subscription, parent, false);
        // When true, parent must be non-null or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSubscriptionBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup sets id and breaks here to the shared throw; the order decides which
        // id is named when several are missing.
        missingId:
        {
            TextView subscriptionDiscount = ViewBindings.findChildViewById(rootView, R.id.subscription_discount);
            if (subscriptionDiscount == null) {
                id = R.id.subscription_discount;
                break missingId;
            }

            View subscriptionDivider = ViewBindings.findChildViewById(rootView, R.id.subscription_divider);
            if (subscriptionDivider == null) {
                id = R.id.subscription_divider;
                break missingId;
            }

            // No lookup: the root doubles as subscriptionLayout, and this cast throws
            // ClassCastException before the remaining lookups if the root is not a LinearLayout.
            LinearLayout subscriptionLayout = (LinearLayout) rootView;

            TextView subscriptionOriginalPrice = ViewBindings.findChildViewById(rootView, R.id.subscription_original_price);
            if (subscriptionOriginalPrice == null) {
                id = R.id.subscription_original_price;
                break missingId;
            }

            TextView subscriptionPrice = ViewBindings.findChildViewById(rootView, R.id.subscription_price);
            if (subscriptionPrice == null) {
                id = R.id.subscription_price;
                break missingId;
            }

            TextView subscriptionPricePerDay = ViewBindings.findChildViewById(rootView, R.id.subscription_price_per_day);
            if (subscriptionPricePerDay == null) {
                id = R.id.subscription_price_per_day;
                break missingId;
            }

            // The generic lookup casts to LinearLayout, so another view class under
            // subscription_promotion fails here with ClassCastException.
            LinearLayout subscriptionPromotionLayout = ViewBindings.findChildViewById(rootView, R.id.subscription_promotion);
            if (subscriptionPromotionLayout == null) {
                id = R.id.subscription_promotion;
                break missingId;
            }

            TextView subscriptionPromotionTitle = ViewBindings.findChildViewById(rootView, R.id.subscription_promotion_title);
            if (subscriptionPromotionTitle == null) {
                id = R.id.subscription_promotion_title;
                break missingId;
            }

            TextView subscriptionTitle = ViewBindings.findChildViewById(rootView, R.id.subscription_title);
            if (subscriptionTitle == null) {
                id = R.id.subscription_title;
                break missingId;
            }

            // rootView is cast again for rootLayout; it is the same object already held in
            // subscriptionLayout.
            return new ItemSubscriptionBinding((LinearLayout) rootView, subscriptionDiscount, subscriptionDivider, subscriptionLayout, subscriptionOriginalPrice, subscriptionPrice, subscriptionPricePerDay, subscriptionPromotionLayout, subscriptionPromotionTitle, subscriptionTitle);
        }
        // Only reached by break; getResourceName yields a name such as
        // package:id/subscription_price for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

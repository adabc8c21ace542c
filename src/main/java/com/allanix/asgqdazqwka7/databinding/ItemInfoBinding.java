/*
 * Binds the item_info layout, a LinearLayout root holding three text views. inflate builds the
 * tree and calls bind on its root. bind looks up info_text1, info_text2 and info_text3 in order;
 * if more than one is missing, the exception names the first, e.g. info_text1 absent alongside
 * info_text3 reports info_text1.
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
 * item_info databing 绑定
 */
public final class ItemInfoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView infoText1;

    @NonNull
    public final TextView infoText2;

    @NonNull
    public final TextView infoText3;

    /**
     * Keeps the given views as they are without any lookup or check.
     */
    public ItemInfoBinding(@NonNull LinearLayout rootView,
                            @NonNull TextView infoText1,
                            @NonNull TextView infoText2,
                            @NonNull TextView infoText3) {
        this.rootLayout = rootView;
        this.infoText1 = infoText1;
        this.infoText2 = infoText2;
        this.infoText3 = infoText3;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, parent only supplies layout params for the root; whether it is added is
        // decided just below.
        View root = inflater.inflate(R.layout.item_info, parent, false);
        // Requires a non-null parent when true; otherwise addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The search runs below rootView; a miss records the id and breaks to the throw after
            // the block.
            TextView infoText1 = ViewBindings.findChildViewById(rootView, R.id.info_text1);
            if (infoText1 == null) {
                id = R.id.info_text1;
                break missingId;
            }

            TextView infoText2 = ViewBindings.findChildViewById(rootView, R.id.info_text2);
            if (infoText2 == null) {
                id = R.id.info_text2;
                break missingId;
            }

            TextView infoText3 = ViewBindings.findChildViewById(rootView, R.id.info_text3);
            if (infoText3 == null) {
                id = R.id.info_text3;
                break missingId;
            }

            // The root cast throws ClassCastException if item_info's root is not a LinearLayout.
            return new ItemInfoBinding((LinearLayout) rootView, infoText1, infoText2, infoText3);
        }
        // Converts the failing id to a name such as package:id/info_text2 for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

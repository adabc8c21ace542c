/*
 * Wraps the root of the dialog_loading layout as a typed LinearLayout. inflate builds the view
 * tree and hands its root to bind. bind confirms that a loading_text child exists before wrapping
 * the root, and otherwise throws an exception naming the absent id.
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
 * 加载对话框 databing 绑定
 */
public final class DialogLoadingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    public DialogLoadingBinding(
            @NonNull LinearLayout rootView) {
        this.rootLayout = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoadingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the view, so parent only supplies layout
        // params; attaching happens below, which guarantees bind receives the inflated root
        // itself.
        View root = inflater.inflate(R.layout.dialog_loading, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoadingBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // findChildViewById searches below rootView; on a miss the id is recorded and break
            // jumps past the block to the throw.
            TextView loadingText = ViewBindings.findChildViewById(rootView, R.id.loading_text);
            if (loadingText == null) {
                id = R.id.loading_text;
                break missingId;
            }

            return new DialogLoadingBinding((LinearLayout) rootView);
        }
        // Reached only through break; getResourceName turns the int id into a readable name of the
        // form package:id/loading_text for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

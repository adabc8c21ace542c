/*
 * Gives typed access to the fragment_line_list layout. inflate creates the view tree and passes
 * its root to bind. bind looks up the recycler_view child and stores it beside the root
 * LinearLayout. Both fields are final and set once, so a binding keeps pointing at the views it
 * was built from.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * fragment_line_list 绑定
 */
public final class FragmentLineListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    public FragmentLineListBinding(@NonNull LinearLayout rootView,
                                    @NonNull RecyclerView recyclerView) {
        this.rootLayout = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentLineListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLineListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false here, parent only provides layout params; the manual addView below decides
        // attachment, and the inflated root, not parent, is what bind gets.
        View root = inflater.inflate(R.layout.fragment_line_list, parent, false);
        // A true attachToParent with a null parent fails with a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLineListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The lookup covers rootView's descendants; if recycler_view is absent, its id is
            // saved and control breaks to the shared error path after the block.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
            if (recyclerView == null) {
                id = R.id.recycler_view;
                break missingId;
            }
            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new FragmentLineListBinding((LinearLayout) rootView, recyclerView);
        }
        // Only reached via break; the resource name such as package:id/recycler_view makes the
        // message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

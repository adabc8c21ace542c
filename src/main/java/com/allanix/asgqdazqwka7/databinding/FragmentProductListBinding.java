/*
 * Gives typed access to the fragment_product_list layout. inflate builds the tree and calls bind
 * on its root. bind fetches the recycler_view child and pairs it with the root LinearLayout in a
 * binding whose fields are final. The first inflate overload forwards with no parent and no
 * attaching.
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
 * fragment_product_list databing 绑定
 */
public final class FragmentProductListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    public FragmentProductListBinding(@NonNull LinearLayout rootView,
                                       @NonNull RecyclerView recyclerView) {
        this.rootLayout = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false here means the inflater only borrows parent for layout params; attaching, if
        // wanted, is done by the addView below.
        View root = inflater.inflate(R.layout.fragment_product_list, parent, false);
        // attachToParent true with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProductListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // On a miss the recycler_view id is stored and break exits to the throw after the
            // block; on a hit construction follows.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
            if (recyclerView == null) {
                id = R.id.recycler_view;
                break missingId;
            }
            // Throws ClassCastException if the root of the layout is not a LinearLayout.
            return new FragmentProductListBinding((LinearLayout) rootView, recyclerView);
        }
        // getResourceName renders the failing id as package:id/recycler_view so the message shows
        // a name instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

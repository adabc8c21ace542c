/*
 * Binds the fragment_pwd_login layout, exposing the username and password fields, the eye toggle
 * button and the forgot-password text on a LinearLayout root. inflate builds the tree and passes
 * its root to bind. bind looks up four ids in the order forgetPassword, pwdEditText,
 * switchEyeButton, usernameEditText, and throws for the first one not found.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * 登录页密码登录 databing 绑定
 */
public final class FragmentPwdLoginBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Filled from the view with id forgetPassword, whose name differs from this field's.
     */
    @NonNull
    public final TextView forgetPasswordTextView;

    @NonNull
    public final EditText pwdEditText;

    @NonNull
    public final Button switchEyeButton;

    @NonNull
    public final EditText usernameEditText;

    /**
     * Assigns the views directly without checking them; bind is the path that finds them in one
     * tree.
     */
    public FragmentPwdLoginBinding(@NonNull LinearLayout rootView,
                                    @NonNull TextView forgetPasswordTextView,
                                    @NonNull EditText pwdEditText,
                                    @NonNull Button switchEyeButton,
                                    @NonNull EditText usernameEditText) {
        this.rootLayout = rootView;
        this.forgetPasswordTextView = forgetPasswordTextView;
        this.pwdEditText = pwdEditText;
        this.switchEyeButton = switchEyeButton;
        this.usernameEditText = usernameEditText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentPwdLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPwdLoginBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false uses parent only for layout params and returns the new root, which
        // bind needs.
        View root = inflater.inflate(R.layout.fragment_pwd_login, parent, false);
        // When true, parent must be non-null or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPwdLoginBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // findChildViewById is generic and returns the type the assignment asks for, so a view
            // of another class under this id fails with ClassCastException here.
            TextView forgetPasswordTextView = ViewBindings.findChildViewById(rootView, R.id.forgetPassword);
            if (forgetPasswordTextView == null) {
                id = R.id.forgetPassword;
                break missingId;
            }

            EditText pwdEditText = ViewBindings.findChildViewById(rootView, R.id.pwdEditText);
            if (pwdEditText == null) {
                id = R.id.pwdEditText;
                break missingId;
            }

            Button switchEyeButton = ViewBindings.findChildViewById(rootView, R.id.switchEyeButton);
            if (switchEyeButton == null) {
                id = R.id.switchEyeButton;
                break missingId;
            }

            EditText usernameEditText = ViewBindings.findChildViewById(rootView, R.id.usernameEditText);
            if (usernameEditText == null) {
                id = R.id.usernameEditText;
                break missingId;
            }

            // Casting the root fails with ClassCastException unless the layout's root is a
            // LinearLayout.
            return new FragmentPwdLoginBinding((LinearLayout) rootView, forgetPasswordTextView, pwdEditText, switchEyeButton, usernameEditText);
        }
        // Only reached by break; the id is turned into its resource name, e.g.
        // package:id/forgetPassword, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

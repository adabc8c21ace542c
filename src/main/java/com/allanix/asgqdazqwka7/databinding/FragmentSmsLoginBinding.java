/*
 * Binds the fragment_sms_login layout, exposing the phone, code and invite code fields and the
 * get-code button on a LinearLayout root. inflate creates the tree and hands its root to bind.
 * bind resolves codeEditText, getCodeButton, inviteCodeEditText and phoneEditText in that order,
 * and the first absent one ends the search with an exception naming it.
 */
package com.allanix.asgqdazqwka7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allanix.asgqdazqwka7.R;

/**
 * 登录页验证码登录 databing 绑定
 */
public final class FragmentSmsLoginBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final EditText codeEditText;

    @NonNull
    public final Button getCodeButton;

    @NonNull
    public final EditText inviteCodeEditText;

    @NonNull
    public final EditText phoneEditText;

    /**
     * Stores the four views and root unchecked; it does not verify that they share a tree.
     */
    public FragmentSmsLoginBinding(@NonNull LinearLayout rootView,
                                    @NonNull EditText codeEditText,
                                    @NonNull Button getCodeButton,
                                    @NonNull EditText inviteCodeEditText,
                                    @NonNull EditText phoneEditText) {
        this.rootLayout = rootView;
        this.codeEditText = codeEditText;
        this.getCodeButton = getCodeButton;
        this.inviteCodeEditText = inviteCodeEditText;
        this.phoneEditText = phoneEditText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentSmsLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSmsLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false defers attaching to the addView below; parent contributes only layout params here.
        View root = inflater.inflate(R.layout.fragment_sms_login, parent, false);
        // A null parent with attachToParent true makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSmsLoginBinding bind(@NonNull View rootView) {
        int id;
        // A missing view sets id and breaks out of this block; only a full set of lookups reaches
        // the return inside it.
        missingId:
        {
            EditText codeEditText = ViewBindings.findChildViewById(rootView, R.id.codeEditText);
            if (codeEditText == null) {
                id = R.id.codeEditText;
                break missingId;
            }

            // A view of another class under this id fails here with ClassCastException, since the
            // generic lookup casts to the assigned type.
            Button getCodeButton = ViewBindings.findChildViewById(rootView, R.id.getCodeButton);
            if (getCodeButton == null) {
                id = R.id.getCodeButton;
                break missingId;
            }

            EditText inviteCodeEditText = ViewBindings.findChildViewById(rootView, R.id.inviteCodeEditText);
            if (inviteCodeEditText == null) {
                id = R.id.inviteCodeEditText;
                break missingId;
            }

            EditText phoneEditText = ViewBindings.findChildViewById(rootView, R.id.phoneEditText);
            if (phoneEditText == null) {
                id = R.id.phoneEditText;
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new FragmentSmsLoginBinding((LinearLayout) rootView, codeEditText, getCodeButton, inviteCodeEditText, phoneEditText);
        }
        // The resource name, e.g. package:id/codeEditText, replaces the bare int in the error
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

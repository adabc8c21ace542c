/*
 * A password login form. It prefills the stored username, lets the user toggle the password field
 * between masked and plain text, and opens ForgetPwdActivity from the forgot-password link. The
 * binding exists only between onCreateView and onDestroyView. The listeners set in onViewCreated
 * are tied to that same view, so they run while the binding is set.
 */
package com.allanix.asgqdazqwka7.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.FragmentPwdLoginBinding
import com.allanix.asgqdazqwka7.storage.AppStorage

class PwdLoginFragment : Fragment() {
    private var isInitialized: Boolean = false
    private var binding: FragmentPwdLoginBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentPwdLoginBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so the non-null assertion cannot fail here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view. Keeping the binding would hold on to
        // the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing name and an empty name are both skipped, which leaves the field as the layout
        // defines it.
        if (!AppStorage.userName.isNullOrEmpty()) {
            binding!!.usernameEditText.setText(AppStorage.userName)
        }
        binding!!.switchEyeButton.setOnClickListener {
            binding!!.apply {
                // A null transformation method means the password shows as plain text. From that
                // state, one tap masks it and shows icon_eye, and the next tap unmasks it and
                // shows icon_eye_opened.
                if (pwdEditText.transformationMethod == null) {
                    pwdEditText.transformationMethod =
                        android.text.method.PasswordTransformationMethod.getInstance()
                    (it as Button).background = AppCompatResources.getDrawable(
                        requireContext(), R.drawable.icon_eye
                    )
                } else {
                    pwdEditText.transformationMethod = null
                    (it as Button).background = AppCompatResources.getDrawable(
                        requireContext(), R.drawable.icon_eye_opened
                    )
                }
            }
        }
        binding!!.forgetPasswordTextView.setOnClickListener {
           startActivity(Intent(requireContext(), ForgetPwdActivity::class.java))
        }
    }

    companion object {
        const val DEFAULT_CODE: Int = 0
    }
}

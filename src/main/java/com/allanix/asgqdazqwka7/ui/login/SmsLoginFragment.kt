/*
 * Shows the SMS login form and handles requests for a one-time code. A tap on the get-code button
 * sends the phone number through the LoginViewModel held in the host activity's scope. It then
 * disables the button and runs a 60-second countdown on its label before restoring and re-enabling
 * it. The binding and the timer live only from onCreateView to onDestroyView, which cancels the
 * timer and clears the binding. A stored recommend code is pre-filled as a read-only invite code.
 */
package com.allanix.asgqdazqwka7.ui.login

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.FragmentSmsLoginBinding
import com.allanix.asgqdazqwka7.storage.AppStorage
import unnamed.showToast

/**
 * A [Fragment] subclass for SMS login.
 */
class SmsLoginFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below relies on
     * running inside that window.
     */
    private var binding: FragmentSmsLoginBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSmsLoginBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    private var countDownTimer: CountDownTimer? = null
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops onTick and onFinish from running after binding is set to null,
        // where binding!! would throw.
        countDownTimer?.cancel()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recommendCode = AppStorage.recommendCode
        if(!recommendCode.isNullOrEmpty()) {
            binding!!.inviteCodeEditText.apply {
                setText(recommendCode)
                setTextColor(Color.GRAY)
                isFocusable = false
            }
        }

        binding!!.getCodeButton.setOnClickListener {
            // 请输入登录账号
            if(binding!!.phoneEditText.text.toString().isEmpty()) {
                requireContext().showToast(getString(R.string.tips_insert_login_account))
                return@setOnClickListener
            }
            // Looking the ViewModel up with requireActivity() gives the activity-scoped instance,
            // the same one the host activity uses.
            ViewModelProvider(requireActivity())[LoginViewModel::class.java].sendOtp("login", binding!!.phoneEditText.text.toString().trim())

            // The button is disabled at once and labelled 60, so it cannot be tapped again until
            // onFinish re-enables it.
            binding!!.getCodeButton.apply {
                isEnabled = false
                setBackgroundResource(R.drawable.btn_ffffff_60_r8)
                setTextColor(Color.parseColor("#FFFFFF99"))
                text = "60"
            }
            countDownTimer = object : CountDownTimer(
                (60 * 1000).toLong(),
                1000
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    val time = millisUntilFinished / 1000
                    // Integer division truncates, for example 59400 ms gives 59; a tick at 60000
                    // ms would give 60, which is skipped because the label already reads 60.
                    if (time < 60) {
                        binding!!.getCodeButton.text = "" + time
                    }
                }
                // Restores the original label, text colour and background before re-enabling the
                // button, undoing what the click handler changed.
                override fun onFinish() {

                    binding!!.getCodeButton.text = getString(R.string.btn_get_code)
                    binding!!.getCodeButton.setTextColor(
                        ResourcesCompat.getColor(getResources(), R.color.colorBlack, null))
                    binding!!.getCodeButton.setBackgroundResource(R.drawable.btn_ffffff_r8)
                    binding!!.getCodeButton.isEnabled = true
                }
            }.start()
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}

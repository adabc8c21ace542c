/*
 * Lets the user either change a password (old, new and confirmation) or reset one with an email
 * and a one-time code handed in through the launching intent. onCreate picks the mode once from
 * those extras, then hides or shows the old-password frame and the matching eye toggle. The
 * confirm button's final click handler is a ChangePwdClickListener given this activity. The
 * outcomes of changePwd and resetPwd come back through MenuViewModel LiveData, and two observers
 * re-enable the button and show a success toast or the error text.
 */
package com.allanix.asgqdazqwka7.ui.menu

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.hjq.toast.Toaster
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityChangePasswordBinding
import com.allanix.asgqdazqwka7.model.NoResult
import com.allanix.asgqdazqwka7.ui.BaseActivity
import unnamed.ChangePwdClickListener

class ChangePwdActivity : BaseActivity() {
    /**
     * The factory passes this activity into MenuViewModel's constructor, which the default factory
     * cannot do. The lazy delegate builds the model on first access, which happens in onCreate
     * when the observers register.
     */
    val menuViewModel by viewModels<MenuViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MenuViewModel(this@ChangePwdActivity) as T
            }
        }
    }
    lateinit var binding: ActivityChangePasswordBinding
    /**
     * Set in onCreate and true only when the intent carries both "email" and "otp". It selects the
     * layout, which eye toggle is visible, and which submit branch applies.
     */
    var isResetMode = false
    var email: String? = null
    var otp: String? = null

    /**
     * Read by ChangePwdClickListener's eye buttons: true means the fields show plain text now.
     */
    var isPasswordShown = false

    private var hasError = false

    /**
     * Checks the fields in order and stops at the first empty one, showing the message at the same
     * index. For example, fields ["", "abc"] show messages[0] and return false. An empty array
     * returns true. messages must be at least as long as fields. A field of spaces is not empty to
     * TextUtils.isEmpty, so it passes.
     */
    fun validateInputs(fields: Array<String>, messages: List<Int>): Boolean {
        for (i in fields.indices) {
            if (TextUtils.isEmpty(fields[i])) {
                binding.tvErrorMessage.text = getString(messages[i])
                binding.tvErrorMessage.visibility = View.VISIBLE
                return false
            }
        }
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        email = intent.getStringExtra("email")
        otp = intent.getStringExtra("otp")
        // Both extras are needed. With only an email present, the screen stays in change mode and
        // uses the old-password flow.
        isResetMode = email != null && otp != null

        // A reset needs no old password, so its frame is hidden. switchEyeButton2 is then the
        // toggle for the two remaining fields.
        if (isResetMode) {
            binding.tvTitle.text = getString(R.string.pwd_reset)
            binding.flOldPassword.visibility = View.GONE
            binding.switchEyeButton2.visibility = View.VISIBLE
        } else {
            binding.tvTitle.text = getString(R.string.pwd_modify)
            binding.flOldPassword.visibility = View.VISIBLE
            binding.switchEyeButton2.visibility = View.GONE
        }

        // Going back simply finishes the activity without submitting anything.
        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.btnConfirm.setOnClickListener {
            if (isResetMode) binding.btnConfirm.isEnabled = false
            if (!isResetMode) {
                val oldPwd = binding.etOldPassword.text.toString()
                val newPwd = binding.etNewPassword.text.toString()
                val confirmPwd = binding.etConfirmNewPassword.text.toString()
                val invalidReasonResId = Validator.validatePassword(oldPwd, newPwd, confirmPwd)
                if (invalidReasonResId == 0) {
                    menuViewModel.changePwd(oldPwd, newPwd)
                } else {
                    binding.tvErrorMessage.text = getString(invalidReasonResId)
                    binding.tvErrorMessage.visibility = View.VISIBLE
                }
            } else {
                // 驗證：
                val newPwd = binding.etNewPassword.text.toString()
                val confirmPwd = binding.etConfirmNewPassword.text.toString()

                // 檢查新密碼與確認密碼是否相同
                if (newPwd != confirmPwd) {
                    binding.tvErrorMessage.text = getString(R.string.reset_pwd_inconsistent)
                    binding.tvErrorMessage.visibility = View.VISIBLE
                    return@setOnClickListener
                }

                // 檢查密碼至少6個字元，且同時包含英文與數字
                if (newPwd.length < 6 || !newPwd.any { it.isDigit() } || !newPwd.any { it.isLetter() }) {
                    binding.tvErrorMessage.text =
                        getString(R.string.error_format_pwd_reset_full)
                    binding.tvErrorMessage.visibility = View.VISIBLE
                    return@setOnClickListener
                }

                menuViewModel.resetPwd(email ?: "", otp ?: "", newPwd)
            }
        }

        // ChangePwdClickListener checks the fields and disables the button only once it submits.
        binding.btnConfirm.setOnClickListener(ChangePwdClickListener(this, 1))

        // The button is re-enabled first, so a failed request can be retried. A Result holding a
        // non-null NoResult counts as success: it toasts and closes the screen, because the reset
        // flow has nothing more to do here.
        menuViewModel.resetPwdData.observe(this, Observer<Result<NoResult>> {
            binding.btnConfirm.isEnabled = true
            if (it.getOrNull() != null) {
                Toaster.showLong(R.string.pwd_reset_success)
                finish()
            } else {
                binding.tvErrorMessage.visibility = View.VISIBLE
                it.exceptionOrNull()?.printStackTrace()
                it.exceptionOrNull()?.message?.let { msg ->
                    if (msg.isNotBlank()) {
                        binding.tvErrorMessage.text = msg
                    }
                }
                binding.tvErrorMessage.text = getString(R.string.pwd_modify_fail)
            }
        })

        // 監聽密碼修改結果
        menuViewModel.changePwdData.observe(this, Observer<Result<NoResult>> {
            // Unlike a reset, a successful change keeps the screen open. It clears all three
            // fields and hides any earlier error so that stale text does not remain.
            binding.btnConfirm.isEnabled = true
            if (it.getOrNull() != null) {
                binding.etOldPassword.text.clear()
                binding.etNewPassword.text.clear()
                binding.etConfirmNewPassword.text.clear()
                binding.tvErrorMessage.visibility = View.GONE
                Toaster.showLong(R.string.pwd_modify_success)
            } else {
                binding.tvErrorMessage.visibility = View.VISIBLE
                it.exceptionOrNull()?.printStackTrace()
                it.exceptionOrNull()?.message?.let { msg ->
                    if (msg.isNotBlank()) {
                        binding.tvErrorMessage.text = msg
                    }
                }
                binding.tvErrorMessage.text = getString(R.string.pwd_modify_fail)
            }
        })

        // 原有密碼、新密碼、二次確認密碼使用同一個切換按鈕
        binding.switchEyeButton.setOnClickListener {
            // The view's selected state is the only record of the toggle. Selected means plain
            // text, through HideReturnsTransformationMethod. All three fields receive the same
            // method, so they never show different states.
            val newSelected = !it.isSelected
            it.isSelected = newSelected
            val visible = if (newSelected) {
                android.text.method.HideReturnsTransformationMethod.getInstance()
            } else {
                android.text.method.PasswordTransformationMethod.getInstance()
            }
            binding.etOldPassword.transformationMethod = visible
            binding.etNewPassword.transformationMethod = visible
            binding.etConfirmNewPassword.transformationMethod = visible

            // Each field is given a try_setSelection call once its transformation method has been
            // swapped.
            binding.etOldPassword.try_setSelection()
            binding.etNewPassword.try_setSelection()
            binding.etConfirmNewPassword.try_setSelection()
        }

        // 重置密碼時，二次確認按鈕控制新密碼與確認密碼
        binding.switchEyeButton2.setOnClickListener {
            // Same toggle logic as switchEyeButton, but it covers only the new and confirmation
            // fields. The old-password frame is hidden in reset mode.
            val newSelected = !it.isSelected
            it.isSelected = newSelected
            val visible = if (newSelected) {
                android.text.method.HideReturnsTransformationMethod.getInstance()
            } else {
                android.text.method.PasswordTransformationMethod.getInstance()
            }
            binding.etNewPassword.transformationMethod = visible
            binding.etConfirmNewPassword.transformationMethod = visible

            binding.etNewPassword.try_setSelection()
            binding.etConfirmNewPassword.try_setSelection()
        }
    }
}

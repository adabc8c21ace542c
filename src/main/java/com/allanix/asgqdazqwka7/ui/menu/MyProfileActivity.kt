/*
 * Shows the stored user name and wires the profile buttons to ProfileClickListener. The buttons
 * are told apart by ids 0 to 3: back, change password, delete account and log out.
 */
package com.allanix.asgqdazqwka7.ui.menu

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityMyProfileBinding
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.BaseActivity
import unnamed.ProfileClickListener

class MyProfileActivity : BaseActivity() {
    private lateinit var binding: ActivityMyProfileBinding

    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.statusBarColor = getColor(R.color.colorAccent)
        binding.btnBack.setOnClickListener(ProfileClickListener(this, 0))
        // When no name is stored, the layout's own text stays.
        if (!AppStorage.userName.isNullOrEmpty()) {
            binding.tvName.text = AppStorage.userName
        }

        AppStorage.getLoginType()?.let {
            // Login type 1 hides the change-password button. Its listener is still attached, but a
            // gone view gets no clicks.
            if (it == 1) {
                binding.btnModifyPwd.visibility = View.GONE
            }
        }
        binding.btnModifyPwd.setOnClickListener(ProfileClickListener(this, 1))
        binding.btnDeleteAccount.setOnClickListener(ProfileClickListener(this, 2))
        binding.btnLogout.setOnClickListener(ProfileClickListener(this, 3))
    }


}

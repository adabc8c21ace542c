package com.allanix.asgqdazqwka7.ui.menu

import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.storage.AppStorage
import unnamed.AppUtils

/**
 * The change-password checks, in the order ChangePwdClickListener runs them.
 */
object Validator {
    /**
     * Returns 0 when the passwords may be sent, otherwise the id of the string that says why not.
     */
    fun validatePassword(oldPwd: String, newPwd: String, confirmPwd: String): Int {
        return when {
            oldPwd.isEmpty() -> R.string.check_old_pwd
            newPwd.isEmpty() -> R.string.check_new_pwd
            confirmPwd.isEmpty() -> R.string.check_confirm_new_pwd
            newPwd != confirmPwd -> R.string.check_pwd_confirm
            newPwd == AppStorage.userName -> R.string.check_pwd_same_as_username
            newPwd in AppUtils.WEAK_PASSWORDS -> R.string.check_pwd_simple
            else -> 0
        }
    }
}

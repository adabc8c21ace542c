/*
 * Builds a LoginViewModel from the given login activity, returned for any requested class through
 * an unchecked cast.
 */
package com.allanix.asgqdazqwka7.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LoginViewModelFactory(
    private val activity: LoginActivity
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LoginViewModel(activity) as T
    }
}

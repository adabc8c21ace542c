/*
 * A factory that always returns MenuViewModel(null) cast to T, whatever modelClass asks for.
 */
package com.allanix.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allanix.asgqdazqwka7.ui.menu.MenuViewModel

class MenuViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MenuViewModel(null) as T
    }
}

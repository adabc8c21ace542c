/*
 * Supplies the ViewModel store of the given activity whenever it is invoked.
 */
package com.allanix.asgqdazqwka7.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class HomeActivityStoreProvider8(private val activity: ComponentActivity) : () -> ViewModelStore {
   override fun invoke(): ViewModelStore = activity.viewModelStore
}

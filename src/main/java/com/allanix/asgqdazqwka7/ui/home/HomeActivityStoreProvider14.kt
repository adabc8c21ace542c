/*
 * Yields the ViewModel store owned by the given activity, read on every invocation.
 */
package com.allanix.asgqdazqwka7.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class HomeActivityStoreProvider14(private val activity: ComponentActivity) : () -> ViewModelStore {
   override fun invoke(): ViewModelStore = activity.viewModelStore
}

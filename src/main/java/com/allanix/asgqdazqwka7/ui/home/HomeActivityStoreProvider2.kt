/*
 * Returns the given activity's ViewModel store, fetched again on each call.
 */
package com.allanix.asgqdazqwka7.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class HomeActivityStoreProvider2(private val activity: ComponentActivity) : () -> ViewModelStore {
   override fun invoke(): ViewModelStore = activity.viewModelStore
}

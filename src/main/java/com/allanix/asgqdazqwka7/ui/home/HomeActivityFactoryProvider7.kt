/*
 * Hands out the activity's default ViewModel factory, read from the activity every time.
 */
package com.allanix.asgqdazqwka7.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class HomeActivityFactoryProvider7(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
   override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}

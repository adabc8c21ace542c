/*
 * Returns the activity's default ViewModel factory on each call, so it can act as a lazy factory
 * supplier.
 */
package com.allanix.app.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

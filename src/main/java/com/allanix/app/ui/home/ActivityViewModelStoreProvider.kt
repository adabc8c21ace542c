/*
 * Returns the activity's ViewModel store on each call, so ViewModels created through it share the
 * activity's lifetime.
 */
package com.allanix.app.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

/*
 * A ViewModelProvider factory that ignores modelClass and always returns a LineNodeViewModel built
 * with the given activity, cast to T.
 */
package com.allanix.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.line.LineNodeViewModel

class LineNodeViewModelFactory(private val activity: HomeActivity) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LineNodeViewModel(activity) as T
    }
}

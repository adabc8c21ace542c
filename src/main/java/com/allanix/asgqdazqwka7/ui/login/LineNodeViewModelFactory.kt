/*
 * Supplies a LineNodeViewModel built with a null argument, returned for any requested class
 * through an unchecked cast.
 */
package com.allanix.asgqdazqwka7.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allanix.asgqdazqwka7.ui.line.LineNodeViewModel

class LineNodeViewModelFactory(
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LineNodeViewModel(null) as T
    }
}

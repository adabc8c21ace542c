/*
 * Creates a ProductViewModel with a null argument for any requested class and casts it to the
 * requested type without a check.
 */
package com.allanix.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allanix.asgqdazqwka7.ui.product.ProductViewModel

class ProductViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return (ProductViewModel(null) as T)
    }
}

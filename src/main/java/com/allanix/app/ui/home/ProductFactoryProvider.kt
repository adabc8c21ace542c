/*
 * Supplies a new ProductViewModelFactory on each call; the companion holds one shared supplier
 * instance.
 */
package com.allanix.app.ui.home

import androidx.lifecycle.ViewModelProvider

class ProductFactoryProvider : () -> ViewModelProvider.Factory {
    companion object {
        val instance = ProductFactoryProvider()
    }

    override fun invoke(): ViewModelProvider.Factory {
        return ProductViewModelFactory()
    }
}

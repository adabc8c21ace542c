/*
 * Handles a product-info result. On success it stores the result under PRODUCT_INFO in
 * serverStorage, but only when it differs from AppStorage.productInfo. On failure it only prints
 * the stack trace.
 */
package com.allanix.app.ui.home

import com.allanix.asgqdazqwka7.model.ProductInfo
import com.allanix.asgqdazqwka7.storage.AppStorage

class ProductInfoCallback : (Result<ProductInfo>) -> Unit {
    override fun invoke(result: Result<ProductInfo>) {
        val productInfo = result.getOrNull()
        if (productInfo != null) {
            if (AppStorage.productInfo != productInfo.result) {
                // If serverStorage is null, nothing is written.
                AppStorage.serverStorage?.encode("PRODUCT_INFO", productInfo.result)
            }
        } else {
            result.exceptionOrNull()?.printStackTrace()
        }
    }
}

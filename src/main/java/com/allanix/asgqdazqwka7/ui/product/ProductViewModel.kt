/*
 * Loads product info through a trigger. Each request posts the common parameters together with a
 * loading flag, and switchMap turns that pair into a fresh repository LiveData. The activity is
 * passed as the loading handler only when the flag is true.
 */
package com.allanix.asgqdazqwka7.ui.product

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.allanix.asgqdazqwka7.repository.ApiRepository
import com.allanix.asgqdazqwka7.util.ApiUtils
import unnamed.CubeCallbacks
import unnamed.LoadingHandler

class ProductViewModel(activity: ProductActivity?): ViewModel() {
    private val activity: LoadingHandler? = activity
    private val triggerData = MutableLiveData<Pair<Map<String, String>, Boolean>>()
    val productInfoData = triggerData.switchMap {
        ApiRepository.getProductInfo(it.first, if (it.second) this.activity else null)
    }

    fun requestProductInfo(showLoading: Boolean) {
        val postDataMap = ApiUtils.buildCommonParams(CubeCallbacks.getApplication())
        triggerData.postValue(Pair(postDataMap, showLoading))
    }
}

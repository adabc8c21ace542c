/*
 * Turns trigger LiveData values into repository requests, where switchMap swaps in the
 * repository's new result LiveData whenever a trigger is set.
 */
package com.allanix.asgqdazqwka7.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.repository.ApiRepository
import com.allanix.asgqdazqwka7.util.ApiUtils
import unnamed.RequestCallback

class HomeViewModel(activity: HomeActivity) : ViewModel() {
   /**
    * The activity is kept only as a RequestCallback for repository calls.
    */
   private val activity: RequestCallback = activity

   val systemConfTrigger = MutableLiveData<Pair<Map<String, String>, Boolean>>()
   /**
    * A false second value sends no callback.
    */
   val systemConfData = systemConfTrigger.switchMap { triggerPair ->
      ApiRepository.getSystemConf(triggerPair.first, if (triggerPair.second) activity else null)
   }

   val dailyRewardTrigger = MutableLiveData<Map<String, String>>()
   val dailyRewardData = dailyRewardTrigger.switchMap { commonParams ->
      ApiRepository.doDailyReward(commonParams, activity)
   }

   fun loadDailyReward() {
      val commonParams = ApiUtils.buildCommonParams(CubeApplication.instance)
      // Setting the value starts a new reward request.
      dailyRewardTrigger.value = commonParams
   }
}

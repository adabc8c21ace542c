package com.allanix.asgqdazqwka7.ui.home

import com.allanix.asgqdazqwka7.CubeApplication
import kotlinx.coroutines.delay
import unnamed.AppUtils

internal suspend fun HomeActivity.checkNodeAfterDelay(domain: String) {
   val url = domain + AppUtils.buildHealthCheckUrl()
   // The health-check URL is built before waiting, so the delay covers only the state check;
   // 3000 ms is three seconds.
   delay(3000L)
   // only check the node when the service state still reports true after the delay
   if (CubeApplication.isCubeRunning.value == true) {
      lineNodeViewModel.checkNodeStatus(connectStartTime, url)
   }
}

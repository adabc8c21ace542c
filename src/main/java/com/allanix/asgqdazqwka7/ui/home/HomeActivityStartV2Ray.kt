package com.allanix.asgqdazqwka7.ui.home

import com.allanix.asgqdazqwka7.CubeApplication
import kotlinx.coroutines.delay
import unnamed.AppUtils
import unnamed.buildV2RayConfig

internal suspend fun HomeActivity.startV2RayAfterDelay(domain: String) {
   val doamin = buildV2RayConfig(domain, AppUtils.buildHealthCheckUrl())
   // The config is built before waiting, so the delay covers only the state check; 3000 ms is
   // three seconds.
   delay(3000L)
   // only start when the service state still reports true after the delay
   if (CubeApplication.getStateLiveData().value == true) {
      v2RayViewModel.connect(selectedServer, doamin)
   }
}

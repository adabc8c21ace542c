/*
 * Provides ViewModel creation extras for the given activity on each invocation.
 */
package com.allanix.asgqdazqwka7.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class HomeActivityExtrasProvider9(private val extrasProducer: (() -> CreationExtras?)?, private val activity: ComponentActivity) : () -> CreationExtras {
   override fun invoke(): CreationExtras {
      // With no producer supplied, the activity's default extras are used as they are.
      if (extrasProducer == null) {
         return activity.defaultViewModelCreationExtras
      } else {
         // A null result from the producer also falls back to those defaults.
         return extrasProducer.invoke() ?: activity.defaultViewModelCreationExtras
      }
   }
}

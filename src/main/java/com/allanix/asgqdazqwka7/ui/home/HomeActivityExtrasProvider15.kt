/*
 * Supplies ViewModel creation extras for an activity whenever it is invoked.
 */
package com.allanix.asgqdazqwka7.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class HomeActivityExtrasProvider15(private val extrasProducer: (() -> CreationExtras?)?, private val activity: ComponentActivity) : () -> CreationExtras {
   override fun invoke(): CreationExtras {
      // A missing producer, or one that returns null, yields the activity's default extras.
      return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
   }
}

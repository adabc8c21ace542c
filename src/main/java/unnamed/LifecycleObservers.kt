/*
 * Top-level functions with the six lifecycle callback shapes, each taking a nullable observer and
 * an owner; every body is empty, so calling them has no effect and their order never matters.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Default no-op lifecycle callbacks.
 */
fun onCreate(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {
}

fun onStart(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {
}

fun onResume(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {
}

fun onPause(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {

}

fun onStop(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {

}

fun onDestroy(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {

}

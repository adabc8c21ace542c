// Stand-in for the Android_CN_OAID library (JitPack only): there are no vendor id services to register with.
package com.github.gzuliyujiang.oaid

import android.app.Application

object DeviceIdentifier {
    /** The library binds the vendor advertising-id services here; without them there is nothing to do. */
    @JvmStatic
    fun register(application: Application, supportedOAID: Boolean) {
    }
}

// Stand-in for libv2ray, the proxy core library (a gomobile AAR with native code that no registry serves).
package libv2ray

import org.json.JSONObject

/** What the core asks of the VPN service while it runs. */
interface V2RayVPNServiceSupportsSet {
    fun onEmitStatus(pid: Long, message: String?): Long

    fun prepare(): Long

    fun protect(fd: Long): Boolean

    fun setup(config: String): Long

    fun shutdown(): Long
}

/**
 * One core instance. runLoop reads configureFileContent as a JSON config (a JSONException when it is
 * not one) and reports the start through the callbacks; it carries no traffic.
 */
class V2RayPoint internal constructor(private val supportSet: V2RayVPNServiceSupportsSet) {
    var configureFileContent: String = ""

    @Volatile
    var isRunning: Boolean = false
        private set

    @Synchronized
    fun runLoop(prefIPv6: Boolean) {
        if (isRunning) return
        JSONObject(configureFileContent)
        isRunning = true
        supportSet.prepare()
        supportSet.setup(configureFileContent)
        supportSet.onEmitStatus(0, "Running")
    }

    @Synchronized
    fun stopLoop() {
        if (!isRunning) return
        isRunning = false
        supportSet.onEmitStatus(0, "Closed")
    }
}

object Libv2ray {
    @JvmStatic
    fun newV2RayPoint(supportSet: V2RayVPNServiceSupportsSet, adns: Boolean): V2RayPoint = V2RayPoint(supportSet)
}

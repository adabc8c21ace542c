package com.allanix.asgqdazqwka7.service

import android.content.Intent
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.allanix.asgqdazqwka7.R
import java.io.File
import java.lang.ref.SoftReference
import java.net.InetAddress
import kotlin.random.Random
import org.json.JSONObject
import unnamed.AppLogger
import unnamed.ViewRunnable

/**
 * The VPN: the core (V2RayController) calls setupTunnel once it runs; the tunnel's packets go to
 * the tun2socks process, which hands them to the core's socks inbound.
 */
class CubeVpnService : VpnService() {
    private var tunInterface: ParcelFileDescriptor? = null

    /** A /30 inside the private 10/8 network, picked per tunnel so it seldom meets the user's own network. */
    private var tunnelNet = 0

    lateinit var process: Process

    @Volatile
    var isRunning = false

    override fun onCreate() {
        super.onCreate()
        V2RayController.serviceRef = SoftReference(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        V2RayController.startV2Ray()
        return START_STICKY
    }

    override fun onRevoke() {
        stopTunnel(true)
    }

    /** Opens the tunnel (this side is .1 of the /30, tun2socks .2) and starts tun2socks on it. */
    fun setupTunnel() {
        // Without the user's VPN consent no tunnel can be opened.
        if (prepare(this) != null) return
        tunnelNet = (PRIVATE_NET shl 24) or (Random.nextInt(1 shl 22) shl 2)
        val builder = Builder()
            .setSession(getString(R.string.app_name))
            .setMtu(MTU)
            .addAddress(InetAddress.getByName(ipv4(tunnelNet + 1)), PREFIX)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
        tunInterface?.close()
        tunInterface = builder.establish() ?: throw IllegalStateException("VPN tunnel not established")
        isRunning = true
        startTun2socks()
    }

    /** Starts the tun2socks binary; where it is not shipped the start fails and is only logged. */
    fun startTun2socks() {
        try {
            val cmd = listOf(
                File(applicationInfo.nativeLibraryDir, "libtun2socks.so").absolutePath,
                "--netif-ipaddr", ipv4(tunnelNet + 2),
                "--netif-netmask", ipv4(-1 shl (32 - PREFIX)),
                "--socks-server-addr", socksAddress(),
                "--tunmtu", MTU.toString(),
                "--sock-path", SOCK_PATH,
                "--enable-udprelay",
                "--loglevel", "notice"
            )
            process = ProcessBuilder(cmd).redirectErrorStream(true).directory(filesDir).start()
            // Restarts tun2socks if it exits while the tunnel is up.
            Thread(ViewRunnable(this, 15)).start()
            sendFd()
        } catch (e: Exception) {
            AppLogger.debug(e.toString())
        }
    }

    /** Stops tun2socks and the core; forced also closes the tunnel and the service. */
    fun stopTunnel(isForced: Boolean) {
        isRunning = false
        if (::process.isInitialized) {
            process.destroy()
        }
        V2RayController.stopV2Ray()
        if (isForced) {
            stopSelf()
            tunInterface?.close()
            tunInterface = null
        }
    }

    /** The core config's socks inbound as host:port, which tun2socks forwards to. */
    private fun socksAddress(): String {
        val inbounds = JSONObject(V2RayController.v2rayPoint.configureFileContent).getJSONArray("inbounds")
        for (i in 0 until inbounds.length()) {
            val inbound = inbounds.getJSONObject(i)
            if (inbound.optString("protocol") == "socks") {
                val host = inbound.optString("listen").ifEmpty { InetAddress.getLoopbackAddress().hostAddress }
                return "$host:${inbound.getInt("port")}"
            }
        }
        throw IllegalStateException("no socks inbound in the config")
    }

    /** Passes the tunnel's file descriptor to tun2socks over its local socket, retrying while it starts. */
    private fun sendFd() {
        val fd = tunInterface?.fileDescriptor ?: return
        val path = File(filesDir, SOCK_PATH).absolutePath
        Thread {
            var tries = 0
            while (true) {
                try {
                    Thread.sleep(50L shl tries)
                    LocalSocket().use { socket ->
                        socket.connect(LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM))
                        socket.setFileDescriptorsForSend(arrayOf(fd))
                        socket.outputStream.write(42)
                    }
                    break
                } catch (e: Exception) {
                    if (tries > 5) {
                        AppLogger.debug(e.toString())
                        break
                    }
                    tries++
                }
            }
        }.start()
    }

    private fun ipv4(address: Int) =
        "${address ushr 24}.${address ushr 16 and 255}.${address ushr 8 and 255}.${address and 255}"

    companion object {
        private const val MTU = 1500
        private const val PREFIX = 30
        private const val PRIVATE_NET = 10
        private const val SOCK_PATH = "sock_path"
    }
}

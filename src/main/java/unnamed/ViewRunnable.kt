/*
 * Runs one of several tasks on a target object, chosen by kind: start listening for back
 * callbacks, wait on and restart the tun2socks process, scroll a list to its expanded item, move a
 * text cursor to the end, or, for any other kind, run a network diagnostic. The diagnostic gathers
 * connectivity, Wi-Fi, DNS and public-IP details into one JSON object, pings the stored address
 * ten times and parses the output into a second object, then shows both on the UI thread.
 */
package unnamed

import com.allanix.asgqdazqwka7.storage.AppStorage
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.widget.EditText
import com.google.android.material.motion.MaterialBackOrchestrator
import com.allanix.asgqdazqwka7.service.CubeVpnService
import com.allanix.asgqdazqwka7.ui.line.LineListAdapter
import com.allanix.asgqdazqwka7.ui.menu.NetworkTestActivity
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

class ViewRunnable : Runnable {
    /**
     * Picks the branch in run; every value other than 13, 15, 16 and 17 treats target as a
     * NetworkTestActivity.
     */
    val kind: Int
    /**
     * Must be the type that kind expects, or the cast in run throws ClassCastException.
     */
    val target: Any

    override fun run() {
        when (kind) {
            13 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            15 -> {
                val vpnService = target as CubeVpnService
                AppLogger.debug("libtun2socks.so check")
                // waitFor blocks this thread until the process ends, so this branch holds its
                // thread for the process's whole life.
                vpnService.process.waitFor()
                AppLogger.debug("libtun2socks.so exited")
                // Restarts only while isRunning is true; otherwise the exit is just logged.
                if (vpnService.isRunning) {
                    AppLogger.debug("libtun2socks.so restart")
                    vpnService.startTun2socks()
                }
            }
            16 -> {
                val adapter = target as LineListAdapter
                adapter.recyclerView.smoothScrollToPosition(adapter.expandedIndex)
            }
            17 -> {
                val editText = target as EditText
                // A selection at the text length puts the cursor after the last character with
                // nothing selected.
                editText.setSelection(editText.text.length)
            }
            else -> {
                // Everything up to the final runOnUiThread blocks on system services, a remote IP
                // lookup and a ping process.
                val activity = target as NetworkTestActivity
                val netInfo = JSONObject()
                val startTime = System.currentTimeMillis()
                // An exception here stops collecting, leaving netInfo with only the keys put so
                // far, and the ping still runs.
                try {
                    val connectivityManager = activity.getSystemService("connectivity") as ConnectivityManager
                    val wifiManager = activity.applicationContext.getSystemService("wifi") as WifiManager
                    val telephonyManager = activity.getSystemService("phone") as TelephonyManager
                    var isNetworkAvailable = true
                    val networkType: String
                    val activeNetworkInfo = connectivityManager.activeNetworkInfo
                    // No connection gives an empty type and false availability; a connected type
                    // of 0 maps to MOBILE, 1 to WIFI, anything else to UNKNOWN.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                        networkType = ""
                        isNetworkAvailable = false
                    } else {
                        networkType = when (activeNetworkInfo.type) {
                            0 -> "MOBILE"
                            1 -> "WIFI"
                            else -> "UNKNOWN"
                        }
                    }
                    netInfo.put("isNetworkAvailable", isNetworkAvailable)
                    netInfo.put("netWorkType", networkType)
                    netInfo.put(
                        "mobileType",
                        if (networkType == "MOBILE") {
                            // 13 is TelephonyManager.NETWORK_TYPE_LTE
                            if (telephonyManager.networkType == 13) "4G_LTE" else "Other"
                        } else ""
                    )
                    val isWifiOpen = wifiManager.isWifiEnabled
                    val connectionInfo = wifiManager.connectionInfo
                    val ip: String
                    val wifiLevelValue: String
                    val rssi: Int
                    val wifiLevel: Int
                    // Without connection info, every Wi-Fi field falls back to an empty string or
                    // zero.
                    if (connectionInfo != null) {
                        rssi = connectionInfo.rssi
                        wifiLevel = WifiManager.calculateSignalLevel(rssi, 5)
                        // Thresholds are in dBm: -65 is below -50 but at least -70, so it gets the
                        // second label.
                        wifiLevelValue = when {
                            rssi >= -50 -> "\u4fe1\u53f7\u4f18"
                            rssi >= -70 -> "\u4fe1\u53f7\u826f"
                            rssi >= -80 -> "\u4fe1\u53f7\u4e2d"
                            else -> "\u4fe1\u53f7\u5dee"
                        }
                        val ipAddress = connectionInfo.ipAddress
                        // The int holds the IPv4 address with the first octet in the low byte, so
                        // it prints lowest byte first: 0x04030201 becomes 1.2.3.4.
                        ip = String.format(
                            Locale.getDefault(), "%d.%d.%d.%d",
                            ipAddress and 0xff,
                            ipAddress shr 8 and 0xff,
                            ipAddress shr 16 and 0xff,
                            ipAddress shr 24 and 0xff
                        )
                    } else {
                        ip = ""
                        wifiLevelValue = ""
                        rssi = 0
                        wifiLevel = 0
                    }
                    netInfo.put("isWifiOpen", isWifiOpen)
                    netInfo.put("wifiRssi", rssi)
                    netInfo.put("wifiLevel", wifiLevel)
                    netInfo.put("wifiLevelValue", wifiLevelValue)
                    netInfo.put("ip", ip)
                    // Only the first DNS server of the active network is kept; no network, no link
                    // properties or an exception all give an empty string.
                    val dns = try {
                        val activeNetwork = connectivityManager.activeNetwork
                        if (activeNetwork != null) {
                            val linkProperties = connectivityManager.getLinkProperties(activeNetwork)
                            if (linkProperties != null && linkProperties.dnsServers.isNotEmpty()) {
                                linkProperties.dnsServers[0].hostAddress ?: ""
                            } else {
                                ""
                            }
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                    netInfo.put("dns", dns)
                    var outputIp = ""
                    var outputIpCountry = ""
                    // A failed or null lookup leaves both output fields empty; the country field
                    // joins regionName and isp with a space.
                    try {
                        val ipInfo = NetworkTestActivity.fetchIpInfo()
                        if (ipInfo != null) {
                            outputIp = ipInfo.optString("query")
                            outputIpCountry = ipInfo.optString("regionName") + " " + ipInfo.optString("isp")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    netInfo.put("outputIp", outputIp)
                    netInfo.put("outputIpCountry", outputIpCountry)
                    // The output DNS reuses the local DNS value, and its country is a fixed
                    // string.
                    netInfo.put("outputDns", dns)
                    netInfo.put("outputDnsCountry", "\u672a\u77e5")
                    netInfo.put("isRoaming", telephonyManager.isNetworkRoaming)
                    netInfo.put("mobAsu", activity.mobAsu)
                    netInfo.put("mobDbm", activity.mobDbm)
                    netInfo.put("mobLevel", activity.mobLevel)
                    netInfo.put("mobLevelValue", activity.mobLevelValue)
                    // Timed from before the first system-service lookup, so it includes the IP
                    // lookup, e.g. 1234ms.
                    netInfo.put("totalTime", "${System.currentTimeMillis() - startTime}ms")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                AppLogger.debug("NetworkTestActivity netInfo: $netInfo")

                // A default address is used when no ping_address is stored; the !! relies on
                // decodeString returning non-null once given a default.
                val address = AppStorage.settingsStorage.decodeString("ping_address", "https://www.netcheck.example")!!
                val pingResult = JSONObject()
                pingResult.put("address", address)
                // Removing the scheme leaves a bare host for the ping command line.
                val host = address.replace("http://", "").replace("https://", "")
                try {
                    // All stdout lines are read before waitFor, so the process is not left blocked
                    // on a full output pipe.
                    val process = Runtime.getRuntime().exec("ping -c 10 $host")
                    val reader = BufferedReader(InputStreamReader(process.inputStream))
                    val lines = ArrayList<String>()
                    while (true) {
                        val line = reader.readLine() ?: break
                        lines.add(line)
                    }
                    reader.close()
                    process.waitFor()
                    val resolvedIp = if (lines.isNotEmpty()) {
                        Regex("\\((.*?)\\)").find(lines[0])?.groupValues?.get(1) ?: ""
                    } else {
                        ""
                    }
                    pingResult.put("ip", resolvedIp)

                    // The first line with a ttl value decides
                    var ttl = 0
                    for (line in lines) {
                        if (!line.contains("ttl=")) continue
                        val match = Regex("ttl=(\\d+)").find(line) ?: continue
                        ttl = match.groupValues[1].toIntOrNull() ?: 0
                        break
                    }
                    pingResult.put("ttl", ttl)

                    // Summary line: "<n> packets transmitted, <n> received, <loss> packet loss, time <t>"
                    var transmitted = 0
                    var received = 0
                    var lossRate = ""
                    var allTime = ""
                    for (line in lines) {
                        // For "10 packets transmitted, 9 received, 10% packet loss, time 9012ms"
                        // this gives 10, 9, "10%" and "9012ms".
                        if (!line.contains("packets transmitted")) continue
                        val parts = line.split(",")
                        // Fewer than four comma parts keeps the defaults, but the loop still stops
                        // at the first matching line.
                        if (parts.size >= 4) {
                            transmitted = parts[0].trim().split(" ")[0].toIntOrNull() ?: 0
                            received = parts[1].trim().split(" ")[0].toIntOrNull() ?: 0
                            lossRate = parts[2].trim().split(" ")[0]
                            val timeParts = parts[3].trim().split(" ")
                            allTime = if (timeParts.size >= 2) timeParts[1] else ""
                        }
                        break
                    }
                    pingResult.put("transmitted", transmitted)
                    pingResult.put("receive", received)
                    pingResult.put("lossRate", lossRate)
                    pingResult.put("allTime", allTime)

                    var rttMin = ""
                    var rttAvg = ""
                    var rttMax = ""
                    var rttMDev = ""
                    for (line in lines) {
                        if (!line.contains("rtt min/avg/max/mdev")) continue
                        // For "rtt min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" the text after = is
                        // trimmed, cut at the first space and split on / into four values, each
                        // given an ms suffix; any other count leaves all four empty.
                        val parts = line.split("=")
                        if (parts.size >= 2) {
                            val values = parts[1].trim().split(" ")[0].split("/")
                            if (values.size == 4) {
                                rttMin = values[0] + "ms"
                                rttAvg = values[1] + "ms"
                                rttMax = values[2] + "ms"
                                rttMDev = values[3] + "ms"
                            }
                        }
                        break
                    }
                    pingResult.put("rttMin", rttMin)
                    pingResult.put("rttAvg", rttAvg)
                    pingResult.put("rttMax", rttMax)
                    pingResult.put("rttMDev", rttMDev)
                    // Read after waitFor: exit 0 is reported as 200, any other code as is, and an
                    // exception anywhere in the ping as 500.
                    val exitValue = process.exitValue()
                    pingResult.put("status", if (exitValue == 0) 200 else exitValue)
                } catch (e: Exception) {
                    e.printStackTrace()
                    pingResult.put("status", 500)
                }
                AppLogger.debug("NetworkTestActivity pingResult: $pingResult")
                // The view shows both JSON objects separated by a blank line.
                activity.runOnUiThread { activity.binding.networkResult.text = "$netInfo\n\n$pingResult" }
            }
        }
    }

    /**
     * Arguments come target first, then kind, the reverse of the field order.
     */
    constructor(obj: Any, i: Int) {
        this.target = obj
        this.kind = i
    }
}

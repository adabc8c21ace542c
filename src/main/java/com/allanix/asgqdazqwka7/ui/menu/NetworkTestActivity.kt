/*
 * Shows a network test screen: onCreate inflates the binding, registers a SignalStateListener for
 * signal-strength events and wires the check button to MenuClickListener with index 7. The
 * companion fetchIpInfo makes a blocking HTTP GET for public-IP details and returns the parsed
 * JSON or null. The mob fields are public mutable state that start from fixed values.
 */
package com.allanix.asgqdazqwka7.ui.menu

import com.allanix.asgqdazqwka7.storage.AppStorage
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import com.allanix.asgqdazqwka7.databinding.ActivityNetworkTestBinding
import com.allanix.asgqdazqwka7.ui.BaseActivity

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

import unnamed.MenuClickListener
import unnamed.SignalStateListener

/**
 * 网络测试页面
 */
class NetworkTestActivity : BaseActivity() {

    internal lateinit var binding: ActivityNetworkTestBinding

    var mobAsu = 74

    var mobDbm = -66

    var mobLevel = 4

    // 网络状态结果
    var mobLevelValue = "信号优"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNetworkTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 注册监听信号等级
        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(SignalStateListener(this), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
        
        // 网络检测按钮点击事件
        binding.networkCheckButton.setOnClickListener(MenuClickListener(this, 7))
    }


    // 检查您的公共IP地址位置
    companion object {
        /**
         * Blocks the calling thread for up to 5 s to connect and 5 s per read. Any failure is
         * caught and yields null, including a malformed URL from settings, a body that is not
         * JSON, or a network call made on the main thread.
         */
        fun fetchIpInfo(): JSONObject? {
            var result: JSONObject? = null
            var connection: HttpURLConnection? = null

            try {
                val url = URL(AppStorage.settingsStorage.decodeString("ip_info_url", "http://ip-api.com/json"))
                connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000

                // Any status other than 200, such as 404 or 500, leaves result null without
                // reading the body.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val reader = BufferedReader(InputStreamReader(connection.inputStream))
                    val response = StringBuilder()
                    // forEachLine closes the reader when it finishes, and the lines are joined
                    // without separators, which JSON parsing tolerates.
                    reader.forEachLine { line ->
                        response.append(line)
                    }
                    result = JSONObject(response.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                connection?.disconnect()
            }

            return result
        }
    }
}

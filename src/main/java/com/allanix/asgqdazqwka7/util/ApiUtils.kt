/*
 * Builds the shared request parameters, signs and encrypts request bodies, decrypts response
 * bodies, and runs suspending calls as LiveData. buildCommonParams collects stored identifiers,
 * app and device details and a region guess into a string map. encryptRequest adds an MD5 sign to
 * that map, serializes it with Gson and encrypts it under a random 16-character password. It
 * returns the password with the body in RequestData. The caller must keep that password and pass
 * it to decryptResponse, which uses the same string-to-bytes conversion for the key.
 */
package com.allanix.asgqdazqwka7.util

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.google.gson.Gson
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.model.RequestData
import com.allanix.asgqdazqwka7.storage.AppStorage
import kotlinx.coroutines.CoroutineDispatcher
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale
import java.util.TimeZone
import unnamed.AppUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.formatMillis
import unnamed.ApiCallback

@Suppress("DEPRECATION")
object ApiUtils {
    /**
     * The block emits exactly one value. Any Exception it throws becomes Result.failure instead of
     * escaping the liveData coroutine.
     */
    fun <T> runAsLiveData(coroutineContext: CoroutineDispatcher, ge: ApiCallback?, block: suspend () -> Result<T>): LiveData<Result<T>> = liveData(coroutineContext) {
        // Run the request and publish its outcome, turning exceptions into failures
        val result = try {
            block()
        } catch (e: Exception) {
            Result.failure(e)
        }
        emit(result)
    }

    /**
     * A missing stored value becomes an empty string, so each of these keys is always sent.
     */
    fun buildCommonParams(context: CubeApplication) = mutableMapOf<String, String>().apply {
        put("uuid", AppStorage.clientId ?: "")
        put("code", AppStorage.shareCode ?: "")
        put("recomm_code", AppStorage.recommendCode ?: "")
        put("token", AppStorage.userToken ?: "")
        put("version", AppUtils.getVersionName(context))
        put("package_name", context.packageName) // 正确的包名
        put("platform", "android")
        // firstInstallTime is in epoch milliseconds, and formatMillis formats it before it is
        // sent.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        put("install_time", formatMillis(packageInfo.firstInstallTime))
        // The two intents are never started. resolveActivity only checks whether an installed app
        // handles each URI scheme, and the result is sent as "true" or "false".
        val alipayIntent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("alipays://platformapi/startApp"))
        val wechatIntent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("weixin://"))
        put("has_ap", (alipayIntent.resolveActivity(context.packageManager) != null).toString())
        put("has_wp", (wechatIntent.resolveActivity(context.packageManager) != null).toString())
        put("device_abi", Build.SUPPORTED_ABIS.firstOrNull() ?: "Unknown")
        put("device_brand", AppUtils.getDeviceInfo())
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as android.telephony.TelephonyManager
        // The checks run in order, and the first match returns true from this run block. A
        // telephony call that throws is ignored, and the next check runs.
        val isFromChina = run {
            // 检查网络国家码（优先级最高）
            try {
                if (telephonyManager.networkCountryIso.equals("cn", ignoreCase = true)) return@run true
            } catch (e: Exception) {
            }
            // 系统地区检测
            if (Locale.getDefault().country.equals("CN", ignoreCase = true)) return@run true
            // 2. 时区检测 - 检查是否在中国时区
            val timeZone = TimeZone.getDefault()
            if (timeZone.id.startsWith("Asia/Shanghai") || timeZone.id.startsWith("Asia/Urumqi") || timeZone.id.startsWith("Asia/Chongqing")) return@run true
            // 3. 区域设置检测
            if (context.resources.configuration.let { config ->
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        // A locale anywhere in the list with language "zh" counts, not only the
                        // first one. A device with zh as a secondary language therefore also
                        // yields true.
                        config.locales.let { locales -> (0 until locales.size()).any { locales[it].language == "zh" } }
                    } else {
                        @Suppress("DEPRECATION") config.locale.language == "zh"
                    }
                }) return@run true
            // 4. 运营商网络代码检测（备用网络信息）
            val simOperator = try {
                telephonyManager.networkOperator
            } catch (e: Exception) {
                null
            }
            // 中国的移动国家码
            if (simOperator?.startsWith("460") == true) return@run true
            // 5. 网络运营商名称检测（备用网络信息）
            val networkOperatorName = try {
                telephonyManager.networkOperatorName.lowercase()
            } catch (e: Exception) {
                // 如果检测过程中出现异常，默认为非中国用户
                ""
            }
            // 中国运营商名称
            networkOperatorName.contains("china") || networkOperatorName.contains("中国")
        }
        put("from_china", isFromChina.toString())
        // request_time changes on every call, so the sign differs between calls even when all
        // other values are equal.
        val requestTimeStamp = System.currentTimeMillis().toString()
        put("request_time", requestTimeStamp)
        put("protocols", "1")
        put("product", "CyberCube")
        put("language", Locale.getDefault().language)
    }

    @Throws(NoSuchAlgorithmException::class) fun encryptRequest(parameters: Map<String, String>): RequestData {
        // Signature: sorted parameters joined with the shared secret, hashed with MD5
        val sortedParams = parameters.toList().sortedBy { it.first }
        val concatenatedString = sortedParams.joinToString("", transform = { it.second }) + "YOUR_SIGN_SECRET"
        val md5Digest = MessageDigest.getInstance("MD5")
        val md5Hash = md5Digest.digest(concatenatedString.toByteArray())
        // BigInteger(1, ...) reads the digest as unsigned. toString(16) drops leading zeros, and
        // padStart restores them, so the sign is always 32 hex characters.
        val sign = BigInteger(1, md5Hash).toString(16).padStart(32, '0')
        // The sign is added after hashing, so it is not part of its own input.
        val signedParams = parameters + ("sign" to sign)
        val random = SecureRandom()
        // The password is 16 characters drawn from AppUtils.ALPHANUMERIC_CHARS with SecureRandom.
        // A new password is made for every request.
        val password = buildString(16) {
            repeat(16) {
                append(
                    AppUtils.ALPHANUMERIC_CHARS[
                        random.nextInt(
                            AppUtils.ALPHANUMERIC_CHARS.length
                        )
                    ]
                )
            }
        }
        val requestKey = password.toByteArray()
        val jsonRequest = Gson().toJson(signedParams).toByteArray()
        // The output buffer has the same length as the JSON bytes, so the encrypted body is
        // exactly as long as the plaintext.
        val encrypted = ByteArray(jsonRequest.size)
        SecurityUtils.encryptAESWhiteboxCTR(requestKey, jsonRequest, jsonRequest.size, encrypted)
        val requestBody = encrypted.toRequestBody("application/octet-stream".toMediaType())
        return RequestData(password, requestBody)
    }

    /**
     * nValue is the password from encryptRequest. The decrypted bytes are decoded with the
     * platform default charset, which is UTF-8 on Android.
     */
    fun decryptResponse(nValue: String, responseBody: ByteArray): String =
        String(
            ByteArray(responseBody.size).apply {
                SecurityUtils.decryptAESWhiteboxCTR(
                    nValue.toByteArray(), responseBody, responseBody.size, this
                )
            }
        )
}

/*
 * Calls the repository layer straight against the Backend server, with no screens. It checks that
 * replies are parsed, that business errors are raised, that requests are signed and encrypted, and
 * that ApiClient moves past a dead endpoint. Backend.pointApp runs before each test. login stores
 * the returned token under USER_TOKEN, which the kick test shows later calls use, so calls that
 * need a session must come after a login.
 */
package com.allanix.asgqdazqwka7

import androidx.lifecycle.LiveData
import com.allanix.asgqdazqwka7.exception.BusinessException
import com.allanix.asgqdazqwka7.exception.BusinessKickedException
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.repository.ApiRepository
import com.allanix.asgqdazqwka7.repository.HomeRepository
import com.allanix.asgqdazqwka7.repository.LineRepository
import com.allanix.asgqdazqwka7.repository.MenuRepository
import com.allanix.asgqdazqwka7.repository.UploadRepository
import com.allanix.asgqdazqwka7.repository.doDeleteAccount
import com.allanix.asgqdazqwka7.repository.doLogin
import com.allanix.asgqdazqwka7.repository.doSendEmailOtp
import com.allanix.asgqdazqwka7.repository.doSendOtp
import com.allanix.asgqdazqwka7.repository.doSignup
import com.allanix.asgqdazqwka7.repository.doVerifyEmailOtp
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.util.ApiUtils
import com.allanix.asgqdazqwka7.util.SecurityUtils
import com.google.gson.Gson
import java.io.File
import java.math.BigInteger
import java.net.ServerSocket
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import unnamed.EndpointUrlFactory

@RunWith(CubeTestRunner::class)
class NetworkLayerTest {
    private val app get() = CubeApplication.instance

    @Before
    fun pointAtServer() = Backend.pointApp()

    private fun params(vararg extra: Pair<String, String>) = ApiUtils.buildCommonParams(app) + extra

    /**
     * Throws on a failed login so the test stops there; the token is written straight to settings
     * storage under USER_TOKEN, the key the kick test later rewrites.
     */
    private fun login(user: String, pwd: String) = runBlocking {
        doLogin(params("username" to user, "password" to pwd, "otpcode" to "", "recomm_code" to "")).getOrThrow()
            .also { AppStorage.settingsStorage.encode("USER_TOKEN", it.result.token) }
    }

    /**
     * Registers an observer, waits until it has seen a Result, and unwraps it, so a failure result
     * throws in the test.
     */
    private fun <T> LiveData<Result<T>>.await(): T {
        var value: Result<T>? = null
        observeForever { value = it }
        Backend.waitUntil { value != null }
        return value!!.getOrThrow()
    }

    @Test
    fun everyCallReachesTheServerAndIsRead() = runBlocking {
        // The nanoTime suffix keeps each run's account unique on the server.
        val mail = "net${System.nanoTime()}@example.org"
        assertEquals(200, doSignup(params("username" to mail, "password" to "pass1234", "recomm_code" to "")).getOrThrow().code)
        login(mail, "pass1234")
        assertEquals(200, HomeRepository().getSystemConf(params()).getOrThrow().code)
        assertTrue(HomeRepository().doDailyReward(params()).getOrThrow().result.interval > 0)
        val lines = LineRepository().getLineInfo(params()).getOrThrow().result
        assertTrue(lines.vip.isNotEmpty() && lines.svip.isNotEmpty())
        assertEquals(mail, LineRepository().getMemberInfo(params()).getOrThrow().result.userInfo.username)
        assertTrue(LineRepository().getNodeInfo(params("line_id" to "0")).getOrThrow().result.nodedata.isNotEmpty())
        assertTrue(ApiRepository.getProductInfo(params(), null).await().result.vip.isNotEmpty())
        assertTrue(MenuRepository.getShareInfo(params()).getOrThrow().result.share.url.isNotEmpty())
        assertEquals(200, doSendOtp(params("mobile" to "13800000000")).getOrThrow().code)
        // The code the server issued for the number is expected to be six characters long.
        assertEquals(6, Backend.codeFor("13800000000").length)

        // The code sent to the mail both verifies it and authorizes the reset; the login after
        // each password change proves the new password is live.
        doSendEmailOtp(params("username" to mail)).getOrThrow()
        val code = Backend.codeFor(mail)
        doVerifyEmailOtp(params("username" to mail, "verifycode" to code)).getOrThrow()
        MenuRepository.doResetPwd(params("username" to mail, "verifycode" to code, "password" to "reset1234")).getOrThrow()
        login(mail, "reset1234")
        MenuRepository.doChangePwd(params("oldPassword" to "reset1234", "newPassword" to "changed1234")).getOrThrow()
        login(mail, "changed1234")

        // A one-line log file in the cache directory; the upload is expected to return the
        // server's plain OK reply.
        val log = File(app.cacheDir, "app.log").apply { writeText("a log line") }
        assertEquals("OK", UploadRepository.uploadLog(log, params()))

        doDeleteAccount(params("username" to mail, "password" to "changed1234", "otpcode" to "")).getOrThrow()
        // After deletion, the same credentials must no longer log in.
        assertTrue(doLogin(params("username" to mail, "password" to "changed1234", "otpcode" to "", "recomm_code" to "")).isFailure)
    }

    @Test
    fun businessErrorCarriesTheServerMessageAndASecondLoginKicksTheFirst() = runBlocking {
        // Taking the remainder by 100000 keeps the name to kick plus at most five digits.
        val user = "kick${System.nanoTime() % 100000}"
        doSignup(params("username" to user, "password" to "pass1234", "recomm_code" to "")).getOrThrow()
        val wrong = doLogin(params("username" to user, "password" to "wrong999", "otpcode" to "", "recomm_code" to ""))
        // A wrong password must come back as BusinessException, or the cast fails, and it must
        // carry a non-empty message from the server.
        val error = wrong.exceptionOrNull() as BusinessException
        assertTrue(error.message!!.isNotEmpty())

        // A second login issues a new token. Putting the first one back makes the next calls use
        // the older session, and both repositories must then report BusinessKickedException.
        val first = login(user, "pass1234").result.token
        login(user, "pass1234")
        AppStorage.settingsStorage.encode("USER_TOKEN", first)
        assertTrue(LineRepository().getLineInfo(params()).exceptionOrNull() is BusinessKickedException)
        assertTrue(HomeRepository().getSystemConf(params()).exceptionOrNull() is BusinessKickedException)
    }

    @Test
    fun requestIsSignedOverSortedValuesAndEncryptedWithItsOwnKey() {
        // Keys go in unsorted; the sign is expected over the values in key order a, b, c, that is
        // "1" + "2" + "x=y", with the secret appended, so the '=' inside a value must stay intact.
        val data = ApiUtils.encryptRequest(mapOf("b" to "2", "a" to "1", "c" to "x=y"))
        // Drains the request body into an okio Buffer to get its raw encrypted bytes.
        val body = okio.Buffer().also { data.body.writeTo(it) }.readByteArray()
        // nValue, 16 characters long, serves as the key for decryption. CTR output is as long as
        // its input, so the plain buffer is sized to the body.
        val plain = ByteArray(body.size).also { SecurityUtils.decryptAESWhiteboxCTR(data.nValue.toByteArray(), body, body.size, it) }
        @Suppress("UNCHECKED_CAST")
        val sent = Gson().fromJson(String(plain), Map::class.java) as Map<String, String>
        val md5 = MessageDigest.getInstance("MD5").digest("12x=yYOUR_SIGN_SECRET".toByteArray())
        // The sign is lowercase hex padded to 32 characters, since BigInteger drops leading zeros;
        // a digest starting with byte 0x0a prints as 31 digits before padding.
        assertEquals(BigInteger(1, md5).toString(16).padStart(32, '0'), sent["sign"])
        assertEquals("x=y", sent["c"])
        assertEquals(16, data.nValue.length)
    }

    @Test
    fun failedPlanFallsBackToTheNextOne() = runBlocking {
        // the built-in plans, decrypted from res/raw at start, are endpoints too
        ApiClient.allPlans.forEach { EndpointUrlFactory.fromString(it) }
        // Binds a free port and closes it at once, so the address points at a port with no
        // listener.
        val dead = ServerSocket(0).use { "http://localhost:${it.localPort}/" }
        // Dead plan first and live plan second: the call must fail over, leave currentEndpoint on
        // the live server, and not set allPlansFailed.
        ApiClient.storedPlans.run { clear(); add(dead); add(Backend.server.baseUrl()) }
        assertEquals(200, HomeRepository().getSystemConf(params()).getOrThrow().code)
        assertEquals(Backend.server.baseUrl(), ApiClient.currentEndpoint.baseUrl)
        assertTrue(!ApiClient.allPlansFailed)
        // a pass that starts on the second plan still comes round to the first
        ApiClient.storedPlans.run { clear(); add(Backend.server.baseUrl()); add(dead) }
        // With the live plan now first, index 1 starts the pass on the dead plan, so success means
        // it wrapped back to index 0.
        ApiClient.retryIndex = 1
        assertEquals(200, HomeRepository().getSystemConf(params()).getOrThrow().code)
        assertEquals(Backend.server.baseUrl(), ApiClient.currentEndpoint.baseUrl)
    }
}

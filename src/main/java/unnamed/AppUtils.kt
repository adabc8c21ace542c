/*
 * Holds helpers shared across the app's screens: session teardown, a routing JSON builder, the
 * health-check query path, membership and free-time checks, dialogs, restart and toasts. Most
 * methods read or write the AppStorage stores directly, so their results depend on what login and
 * timekeeping code stored there, and several force-unwrap stored values and throw when they are
 * null. The free-time helpers work as a group: getTotalTime gives the day's allowance,
 * recordUsedTime writes it as used and sets LOCAL_END_TIME in epoch seconds, and isExpired
 * compares such end times with the current second.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import java.util.Date
import kotlin.system.exitProcess

object AppUtils {

    /**
     * Removes the stored server choice, line list, token, user type and level, membership end time
     * and refresh time. The login screen opens only while CubeApplication.isCubeRunning holds
     * true, so with the flag false or null the call just clears storage.
     */
    fun clearSessionData(context: Context) {
        AppStorage.mainStorage.remove("SELECTED_SERVER")
        AppStorage.mainStorage.remove("SELECTED_NODE_ID")
        AppStorage.serverStorage.remove("LINE_INFO_LIST")

        AppStorage.settingsStorage.remove("USER_TOKEN")
        AppStorage.settingsStorage.remove("USER_TYPE")
        AppStorage.securityKv.remove("MEMBER_END_TIME")
        AppStorage.settingsStorage.remove("USER_LEVEL")
        AppStorage.settingsStorage.remove("USE_SERVER_INFO")
        AppStorage.settingsStorage.remove("MAIN_REFRESH_TIME")

        if (CubeApplication.isCubeRunning.value == true) {
            openLoginScreen(context)
        }
    }

    /**
     * Returns a JSON string with domainStrategy IPIfNonMatch and one rule that sends the hosts
     * taken from urlList to the direct outbound. Mode 0 adds two more direct rules, geosite:cn
     * matched by domain and geoip:cn matched by IP; any other mode leaves the single rule.
     */
    fun buildRoutingConfig(mode: Int, urlList: List<String>): String {
        // 按层级构建 JSON 结构
        val domainArray = JsonArray()
        urlList.forEach {
            val domain = try {
                it.removePrefix("http://").removePrefix("https://").removePrefix("www.").removePrefix("service.").run {
                    lastIndexOf(':').takeIf { it != -1 }?.let { substring(0, it) } ?: this
                }
            } catch (e: Exception) {
                it
            }
            domainArray.add(domain)
        }

        val gson = Gson()
        // Parsed from a template so that rules starts as an empty array, which the rules below are
        // appended to in order.
        val cfg = JsonParser.parseString(
            "\n{\n\t\"routing\": {\n\t\t\"domainStrategy\": \"IPIfNonMatch\",\n\t\t\"rules\": [\n\t\t]\n\t}\n}\n    "
        ).asJsonObject
        val rules = cfg.getAsJsonObject("routing").getAsJsonArray("rules")
        // 强制创建 JSON 对象（无论模式如何）
        val ruleObj = JsonObject().apply {
            addProperty("type", "field")
            add("domain", domainArray)
            addProperty("outboundTag", "direct")
        }
        // Added before the mode-0 rules, so the urlList rule is always first in the array.
        rules.add(ruleObj)

        // Mode 0 also sends mainland China domains and IPs direct
        if (mode == 0) {
            val ruleObj1 = JsonObject().apply {
                addProperty("type", "field")
                val domainArray1 = JsonArray()
                domainArray1.add("geosite:cn")
                add("domain", domainArray1)
                addProperty("outboundTag", "direct")
            }
            rules.add(ruleObj1)

            val ruleObj2 = JsonObject().apply {
                addProperty("type", "field")
                val domainArray1 = JsonArray()
                domainArray1.add("geoip:cn")
                add("ip", domainArray1)
                addProperty("outboundTag", "direct")
            }
            rules.add(ruleObj2)
            return gson.toJson(cfg)
        }

        return gson.toJson(cfg)
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    fun getVersionName(context: Context): String {
        var versionName = ""
        try {
            versionName = context.packageManager
                .getPackageInfo(context.packageName, 0).versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * Brand and OS release are joined by a colon, e.g. brand X on Android 13 gives X:13.
     */
    fun getDeviceInfo() = "${Build.BRAND}:${Build.VERSION.RELEASE}"

    /**
     * Looks up drawable flag_<number> by name at run time. getIdentifier returns 0 when no such
     * resource exists, and that case falls back to flag_0.
     */
    fun getFlagResId(context: Context, number: String): Int {
        val resName = "flag_$number"
        val resId = context.resources.getIdentifier(resName, "drawable", context.packageName)
        return if (resId != 0) resId else R.drawable.flag_0
    }

    /**
     * Builds a relative path plus query string with no URL encoding, so every AppStorage value
     * read with !! must already be set or the call throws. install_time is formatted with
     * DATE_TIME_FORMAT, and quest_time is the current epoch milliseconds.
     */
    fun buildHealthCheckUrl(): String {
        val uuid = AppStorage.clientId!!
        val code = AppStorage.shareCode!!
        val recommendCode = AppStorage.recommendCode!!
        val version = getVersionName(CubeApplication.instance)
        val installTime =
            DATE_TIME_FORMAT.format(Date(AppStorage.installTime!!))
        val questTime = System.currentTimeMillis().toString()
        val route = AppStorage.routeMode.toString()
        val node = AppStorage.selectedNodeId.toString()
        return "/healthcheck/howareyou.txt?uuid=$uuid&code=$code&recomm_code=$recommendCode" +
                "&version=$version&install_time=$installTime&quest_time=$questTime&platform=android&protocol=1" +
                "&route_mode=$route&node_id=$node"
    }

    /**
     * Sums RECOMMEND_TIME and the per-day REWARD_TIME_OF_<date> key, so todayDate must match the
     * string used when that reward was stored.
     */
    fun getTotalTime(todayDate: String): Long {
        val kvStore = AppStorage.kvStore
        val recommendTime = kvStore.getLong("RECOMMEND_TIME")
        val rewardTime = kvStore.getLong("REWARD_TIME_OF_$todayDate")
        return recommendTime + rewardTime
    }

    /**
     * userType 2 maps to the VIP text and 3 to the SVIP text; any other value, or null, gives an
     * empty string.
     */
    fun getMembershipDesc(context: HomeActivity): String {
        return when (AppStorage.userType) {
            2 -> context.getString(R.string.vip_desc)
            3 -> context.getString(R.string.svip_desc)
            else -> ""
        }
    }

    /**
     * True when time was used on that day and the local end time is still ahead. hasExpiredReward
     * and isNewUserExpired cover two other combinations of the same two checks, and no helper
     * covers the case of no time used with the end time still ahead.
     */
    fun hasUnusedFreeTime(todayData: String): Boolean {
        return AppStorage.getUsedTimeOf(todayData) != 0L && !isExpired(AppStorage.localEndTime)
    }

    fun hasExpiredReward(todayData: String): Boolean {
        return AppStorage.getUsedTimeOf(todayData) != 0L && isExpired(AppStorage.localEndTime)
    }

    /**
     * Compares in epoch seconds, because the millisecond clock is divided by 1000. An endTime one
     * second before now is expired, while one equal to the current second is not.
     */
    fun isExpired(endTime: Long): Boolean {
        return endTime < System.currentTimeMillis() / 1000
    }

    /**
     * True only when the day's allowance from getTotalTime exceeds what getUsedTime reports; equal
     * values give false.
     */
    fun hasRemainingTime(todayData: String): Boolean {
        return (getTotalTime(todayData) - AppStorage.getUsedTime(todayData)) > 0
    }

    /**
     * Requires a userType of 2 or higher and an unexpired memberEndTime. A null userType throws
     * from the !!.
     */
    fun isMemberActive(): Boolean {
        return AppStorage.userType!! >= 2 && !isExpired(AppStorage.memberEndTime)
    }

    fun isNewUserExpired(todayData: String): Boolean {
        return AppStorage.getUsedTimeOf(todayData) == 0L && isExpired(AppStorage.localEndTime)
    }

    fun isSvip(): Boolean {
        return AppStorage.userType!! == 3
    }

    fun isVip(): Boolean {
        return AppStorage.userType!! == 2
    }

    /**
     * Always shows a chooser. FLAG_ACTIVITY_NEW_TASK on the chooser lets this start from a context
     * that is not an activity.
     */
    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.flags = (Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        context.startActivity(Intent.createChooser(intent, "Open Browser").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Schedules the launch activity about 100 ms ahead through AlarmManager, then ends this
     * process. The alarm must be set before exitProcess, because nothing after that call runs.
     * FLAG_IMMUTABLE is required for PendingIntent on newer Android versions.
     */
    fun restartApp(context: Context) {
        val packageManager = context.packageManager
        val restartIntent = packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            restartIntent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager[AlarmManager.RTC, System.currentTimeMillis() + 100] = pendingIntent
        exitProcess(0)
    }

    /**
     * Acts only when the allowance exceeds the used time. It then stores the whole allowance under
     * USED_TIME_OF<date> and sets LOCAL_END_TIME to now in seconds plus the remainder. For
     * example, a total of 3600 and 600 used at second 1000 gives an end time of 4000.
     */
    fun recordUsedTime(todayDate: String) {
        val totalTime = getTotalTime(todayDate)
        val usedTime = AppStorage.getUsedTime(todayDate)
        if (totalTime > usedTime) {
            val kvStore = AppStorage.kvStore
            kvStore.putLong("USED_TIME_OF$todayDate", totalTime)
            kvStore.putLong("LOCAL_END_TIME", System.currentTimeMillis() / 1000 + (totalTime - usedTime))
        }
    }

    fun showKickedDialog(
        context: Context,
        supportFragmentManager: FragmentManager,
        message: String
    ) {
        // Passes an empty cancelText and listener code 0; showVipExpiredDialog passes code 1 to
        // the same listener class.
        DialogFactory.create(
            title = context.getString(R.string.dialog_title),
            message = message,
            cancelText = "",
            confirmText = context.getString(R.string.relogin),
            listener = ContextDialogListener(context, 0)
        ).show(supportFragmentManager, "KickedDialogFragment")
    }

    fun showVipExpiredDialog(
        context: Context,
        fragmentManager: FragmentManager,
        message: String,
        confirmText: String
    ) {
        DialogFactory.create(
            title = context.getString(R.string.dialog_title),
            message = message,
            cancelText = context.getString(R.string.cancel),
            confirmText = confirmText,
            listener = ContextDialogListener(context, 1)
        ).show(fragmentManager, "VipExpiredDialogFragment")
    }

    /** Asks the VPN service to stop (message 6), as the home screen's power button does. */
    fun disconnect(context: Context) {
        ServiceController.sendMessage(context, 6)
    }

    fun openLoginScreen(context: Context) {
        LoginLauncher.launch(context, 4)
    }

    /**
     * Shows msg when it is non-null and not blank, otherwise defaultMsg. A null context shows
     * nothing in either case.
     */
    fun showToast(context: Context?, msg: String?, defaultMsg: String) {
        msg?.takeIf { it.isNotBlank() }?.let {
            context?.let { ctx -> ToastUtils.show(ctx, it) }
        } ?: run {
            context?.let { ctx -> ToastUtils.show(ctx, defaultMsg) }
        }
    }

    /**
     * testWeakPassword matches against this list exactly and case-sensitively, and it holds only
     * these eight values.
     */
    val WEAK_PASSWORDS = listOf(
        "aaaaaa", "111111", "123456", "654321",
        "12345678", "666666", "888888", "999999"
    )

    /** level 0 = acceptable; otherwise name is the message saying what is wrong. */
    class PasswordStrength(val level: Int, val name: String)

    /**
     * Null for an empty password; level 1 when shorter than 6, level 2 when in WEAK_PASSWORDS,
     * else level 0 (the same checks SignupClickListener makes).
     */
    fun testWeakPassword(password: String): PasswordStrength? {
        val context = CubeApplication.instance
        return when {
            password.isEmpty() -> null
            password.length < 6 -> PasswordStrength(1, context.getString(R.string.check_pwd_length))
            WEAK_PASSWORDS.contains(password) -> PasswordStrength(2, context.getString(R.string.check_pwd_simple))
            else -> PasswordStrength(0, "")
        }
    }

    /**
     * Holds 62 characters: uppercase letters, then lowercase letters, then digits.
     */
    const val ALPHANUMERIC_CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
}

/*
 * One click listener serves many home-screen controls, and the integer clickType fixed at
 * construction picks the branch onClick runs. Some branches open other screens (share, node list,
 * login), toggle the mode menu or open the drawer. The two route-mode branches write the new mode
 * to the encoded key-value store only when it changed. They then rebuild the routing config from
 * ApiClient plans plus pending requests and store it under AUTO_CONFIGURE. If the service is
 * running, they show a dialog whose button-listener code differs (8 or 9). The connect branch
 * checks the network, then membership and daily free-time rules in a fixed order, before asking
 * VpnService for permission and connecting.
 */
package unnamed

import android.content.Intent
import android.net.VpnService
import android.view.Gravity
import android.view.View
import com.hjq.toast.Toaster
import com.allanix.app.R
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.line.LineNodeActivity
import com.allanix.asgqdazqwka7.ui.login.LoginActivity
import com.allanix.asgqdazqwka7.ui.menu.ShareActivity
import com.tencent.mmkv.MMKV
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/** HomeActivity names this listener ClickListener. */
typealias ClickListener = HomeClickListener

/**
 * clickType is the only input that selects behaviour: values 0 to 8 have their own branches, and
 * any other value falls through to opening the navigation drawer from the start edge.
 */
class HomeClickListener(val homeActivity: HomeActivity, val clickType: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (clickType) {
            0 -> {
                homeActivity.hideModeMenu()
                val intent = Intent(homeActivity, ShareActivity::class.java)
                // Both extras are read from the activity at click time, so ShareActivity receives
                // whatever values the activity holds at that moment.
                intent.putExtra("recommNumber", homeActivity.recommNumber)
                intent.putExtra("recommInterval", homeActivity.recommInterval)
                homeActivity.startActivity(intent)
            }

            1 -> {
                // With proxyDisplay 0 the mode menu never opens; a dialog offering the purchase is
                // shown instead.
                if (homeActivity.proxyDisplay == 0) {
                    val mFragment = DialogFactory.createDialogFragment(
                        homeActivity.getString(R.string.dialog_title),
                        homeActivity.getString(R.string.proxy_mode_contents),
                        homeActivity.getString(R.string.cancel),
                        homeActivity.getString(R.string.buy_vip),
                        DialogButtonListener(homeActivity, 7),
                        false
                    )
                    mFragment.show(homeActivity.supportFragmentManager, "proxyDisplayDialogFragment")
                } else {
                    // This works as a toggle: a visible menu is closed through hideModeMenu, while
                    // a hidden one is shown and the mode button switches to the close drawable.
                    if (homeActivity.binding.modeLayout.visibility == View.VISIBLE) {
                        homeActivity.hideModeMenu()
                    } else {
                        homeActivity.binding.modeLayout.visibility = View.VISIBLE
                        homeActivity.binding.btnMode.setBackgroundResource(R.drawable.home_close_selector)
                    }
                }
            }

            2 -> {
                // Route mode 0 goes with the auto button: it gets the accent colour, the global
                // button gets the normal text colour, and the mode button shows the auto drawable.
                homeActivity.routeMode = 0
                homeActivity.hideModeMenu()
                homeActivity.binding.btnModeAuto.setTextColor(homeActivity.getColor(R.color.colorAccent))
                homeActivity.binding.btnModeGlobal.setTextColor(homeActivity.getColor(R.color.colorText))
                homeActivity.binding.btnMode.setBackgroundResource(R.drawable.home_auto_selector)
                val routeMode = homeActivity.routeMode
                // The write happens only when the stored mode differs, so tapping the mode that is
                // already active leaves storage untouched.
                if (AppStorage.routeMode != routeMode) {
                    // Store the route mode with an encoded key and value
                    val store = AppStorage.store
                    val value = routeMode.toString()
                    // The encoded form of ROUTE_MODE is computed on first use and cached in
                    // keyCache, so every later write reuses the same encoded key; the value is
                    // encoded as well before it goes to MMKV.
                    val keyCache = store.keyCache as ConcurrentHashMap<String, Any>
                    val encodedKey = keyCache.getOrPut("ROUTE_MODE") { EncryptedKv.encode("ROUTE_MODE") } as String
                    (store.mmkv as MMKV).putString(encodedKey, EncryptedKv.encode(value))
                }
                // Plans come first and pending requests follow in the combined list; the routing
                // config is derived from the new mode together with that list.
                val nodes = ApiClient.allPlans + ApiClient.pendingRequests
                val conf = AppUtils.buildRoutingConfig(homeActivity.routeMode, nodes)
                // This uses the same compare-before-write pattern as the route mode; if
                // mainStorage is null, the safe call skips the write.
                if (AppStorage.autoConfigure != conf) {
                    AppStorage.mainStorage?.encode("AUTO_CONFIGURE", conf)
                }
                // vpnActive is refreshed from the actual service state rather than assumed.
                homeActivity.vpnActive = ToastUtils.isServiceRunning(homeActivity)
                // The new config is only stored here, and the running service is not touched by
                // this branch; the reminder dialog has an empty left button and reports back with
                // code 8.
                if (CubeApplication.isCubeRunning.value == true) {
                    val mFragment = DialogFactory.createDialogFragment(
                        homeActivity.getString(R.string.switch_title),
                        homeActivity.getString(R.string.switch_contents),
                        "",
                        homeActivity.getString(R.string.ok),
                        DialogButtonListener(homeActivity, 8),
                        false
                    )
                    mFragment.show(homeActivity.supportFragmentManager, "switchReminderDialogFragment")
                }
            }

            3 -> {
                // This mirrors case 2 for route mode 1 (global): the colours are swapped, the mode
                // button gets the global drawable, and the reminder dialog reports back with code
                // 9 instead of 8.
                homeActivity.routeMode = 1
                homeActivity.binding.btnModeGlobal.setTextColor(homeActivity.getColor(R.color.colorAccent))
                homeActivity.binding.btnModeAuto.setTextColor(homeActivity.getColor(R.color.colorText))
                homeActivity.hideModeMenu()
                homeActivity.binding.btnMode.setBackgroundResource(R.drawable.home_global_selector)
                val routeMode = homeActivity.routeMode
                if (AppStorage.routeMode != routeMode) {
                    // Store the route mode with an encoded key and value
                    val store = AppStorage.store
                    val value = routeMode.toString()
                    val keyCache = store.keyCache as ConcurrentHashMap<String, Any>
                    val encodedKey = keyCache.getOrPut("ROUTE_MODE") { EncryptedKv.encode("ROUTE_MODE") } as String
                    (store.mmkv as MMKV).putString(encodedKey, EncryptedKv.encode(value))
                }
                val nodes = ApiClient.allPlans + ApiClient.pendingRequests
                val conf = AppUtils.buildRoutingConfig(homeActivity.routeMode, nodes)
                if (AppStorage.autoConfigure != conf) {
                    AppStorage.mainStorage?.encode("AUTO_CONFIGURE", conf)
                }
                homeActivity.vpnActive = ToastUtils.isServiceRunning(homeActivity)
                if (CubeApplication.isCubeRunning.value == true) {
                    val mFragment = DialogFactory.createDialogFragment(
                        homeActivity.getString(R.string.switch_title),
                        homeActivity.getString(R.string.switch_contents),
                        "",
                        homeActivity.getString(R.string.ok),
                        DialogButtonListener(homeActivity, 9),
                        false
                    )
                    mFragment.show(homeActivity.supportFragmentManager, "switchReminderDialogFragment")
                }
            }

            4 -> {
                // Cases 4 and 5 behave the same way: they open the login screen only when no user
                // token is stored, and with a token the click does nothing.
                if (AppStorage.userToken.isNullOrEmpty()) {
                    val intent = Intent(homeActivity, LoginActivity::class.java)
                    homeActivity.startActivity(intent)
                }
            }

            5 -> {
                if (AppStorage.userToken.isNullOrEmpty()) {
                    val intent = Intent(homeActivity, LoginActivity::class.java)
                    homeActivity.startActivity(intent)
                }
            }

            6 -> {
                AppLogger.debug("HomeActivity setOnClickListener Click isCubeRunning value: ${CubeApplication.isCubeRunning.value}")
                // Without a network, only a toast is shown and the mode menu is left as it is.
                if (!ToastUtils.isNetworkAvailable(homeActivity)) {
                    Toaster.show(R.string.toast_network_unavailable)
                } else {
                    homeActivity.hideModeMenu()
                    // A running service takes priority over every membership check: message 6 goes
                    // to ServiceController, and vpnActive is re-read afterwards.
                    if (CubeApplication.isCubeRunning.value == true) {
                        ServiceController.sendMessage(CubeApplication.instance, 6)
                        homeActivity.vpnActive = ToastUtils.isServiceRunning(homeActivity)
                    } else if (AppUtils.isVip() && AppUtils.isExpired(AppStorage.memberEndTime)) {
                        AppUtils.showVipExpiredDialog(
                            homeActivity,
                            homeActivity.supportFragmentManager,
                            homeActivity.getString(R.string.dialog_vip_end_msg),
                            homeActivity.getString(R.string.dialog_vip_end_confirm)
                        )
                    } else if (AppUtils.isSvip() && AppUtils.isExpired(AppStorage.memberEndTime)) {
                        AppUtils.showVipExpiredDialog(
                            homeActivity,
                            homeActivity.supportFragmentManager,
                            homeActivity.getString(R.string.dialog_svip_end_msg),
                            homeActivity.getString(R.string.dialog_svip_end_confirm)
                        )
                    } else if (AppStorage.userType!! < 2 && AppUtils.isNewUserExpired(todayAsInt().toString()) && !AppUtils.hasRemainingTime(todayAsInt().toString())) {
                        // A non-zero reward time for today selects the share-or-buy dialog with
                        // code 4; a value of 0 selects the claim-reward dialog with code 3.
                        if (AppStorage.securityKv.getLong("REWARD_TIME_OF_" + todayAsInt().toString()) != 0L) {
                            val mFragment = DialogFactory.createDialogFragment(
                                homeActivity.getString(R.string.dialog_title),
                                homeActivity.getString(R.string.dialog_free_end_msg),
                                homeActivity.getString(R.string.share_now),
                                homeActivity.getString(R.string.buy_vip),
                                DialogButtonListener(homeActivity, 4),
                                false
                            )
                            mFragment.show(homeActivity.supportFragmentManager, "UserExpiredDialogFragment")
                        } else {
                            val mFragment = DialogFactory.createDialogFragment(
                                homeActivity.getString(R.string.dialog_title),
                                homeActivity.getString(R.string.dialog_remind_daily_reward),
                                homeActivity.getString(R.string.cancel),
                                homeActivity.getString(R.string.claim_now),
                                DialogButtonListener(homeActivity, 3),
                                false
                            )
                            mFragment.show(homeActivity.supportFragmentManager, "remindDailyRewardDialogFragment")
                        }
                    } else if (AppStorage.userType!! < 2 && AppUtils.isNewUserExpired(todayAsInt().toString()) && AppUtils.hasRemainingTime(todayAsInt().toString())) {
                        val intent = VpnService.prepare(homeActivity)
                        if (intent == null) {
                            homeActivity.connect()
                            AppUtils.recordUsedTime(todayAsInt().toString())
                        } else {
                            homeActivity.vpnLauncher.launch(intent)
                        }
                    } else if (AppStorage.userType!! < 2 && AppUtils.isExpired(AppStorage.localEndTime) && AppUtils.hasRemainingTime(todayAsInt().toString())) {
                        homeActivity.connect()
                        AppUtils.recordUsedTime(todayAsInt().toString())
                    } else if (AppStorage.userType!! < 2 && AppUtils.hasExpiredReward(todayAsInt().toString()) && !AppUtils.hasRemainingTime(todayAsInt().toString())) {
                        if (AppStorage.securityKv.getLong("REWARD_TIME_OF_" + todayAsInt().toString()) != 0L) {
                            val mFragment = DialogFactory.createDialogFragment(
                                homeActivity.getString(R.string.dialog_title),
                                homeActivity.getString(R.string.dialog_free_end_msg),
                                homeActivity.getString(R.string.share_now),
                                homeActivity.getString(R.string.buy_vip),
                                DialogButtonListener(homeActivity, 6),
                                false
                            )
                            mFragment.show(homeActivity.supportFragmentManager, "UserExpiredDialogFragment")
                        } else {
                            val mFragment = DialogFactory.createDialogFragment(
                                homeActivity.getString(R.string.dialog_title),
                                homeActivity.getString(R.string.dialog_remind_daily_reward),
                                homeActivity.getString(R.string.cancel),
                                homeActivity.getString(R.string.claim_now),
                                DialogButtonListener(homeActivity, 5),
                                false
                            )
                            mFragment.show(homeActivity.supportFragmentManager, "remindDailyRewardDialogFragment")
                        }
                    } else {
                        // The default path covers every case not matched above. It connects at
                        // once when VPN consent already exists, otherwise it requests consent, and
                        // it records no usage.
                        val intent = VpnService.prepare(homeActivity)
                        if (intent == null) {
                            homeActivity.connect()
                        } else {
                            homeActivity.vpnLauncher.launch(intent)
                        }
                    }
                }
            }

            7 -> {
                homeActivity.hideModeMenu()
                val intent = Intent(homeActivity, LineNodeActivity::class.java)
                homeActivity.startActivity(intent)
            }

            8 -> {
                homeActivity.hideModeMenu()
                // VIP and SVIP users only get a toast, and the daily-reward load is reached only
                // by other user types.
                if (AppUtils.isVip()) {
                    Toaster.showLong(R.string.toast_vip)
                } else if (AppUtils.isSvip()) {
                    Toaster.showLong(R.string.toast_svip)
                } else {
                    // DAILY_REFRESH_TIME holds the epoch millis of the last refresh, with 0 when
                    // nothing is stored. Both times are formatted with DATE_FORMAT and compared as
                    // strings, so a refresh at 23:59 and a click at 00:01 the next day count as
                    // different days.
                    val preTime = AppStorage.settingsStorage?.decodeLong("DAILY_REFRESH_TIME", 0L)!!
                    if (preTime != 0L) {
                        val dayFormat = DATE_FORMAT
                        val currentDate = dayFormat.format(Date(preTime))
                        val checkDate = dayFormat.format(Date(System.currentTimeMillis()))
                        if (currentDate == checkDate) {
                            Toaster.showLong(R.string.error_daily_refresh)
                            // Returning here ends onClick with the button still enabled and no
                            // load started.
                            return
                        }
                    }
                    // The button is disabled before the load starts, and nothing in this listener
                    // enables it again.
                    homeActivity.binding.btnDaily.isEnabled = false
                    homeActivity.homeViewModel.loadDailyReward()
                }
            }

            else -> {
                // This fallback handles every clickType from 9 upward and below 0.
                homeActivity.hideModeMenu()
                homeActivity.binding.drawer.openDrawer(Gravity.START)
            }
        }
    }
}

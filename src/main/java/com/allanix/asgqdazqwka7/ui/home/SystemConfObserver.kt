/*
 * Turns one LiveData result into UI and storage updates, with the branch picked by kind. For kind
 * 0 the target is a HomeActivity and the result a SystemConf. The config is walked in a fixed
 * order: an early system-time check that can abort everything, dialogs queued on the activity,
 * referral, user, domain, menu and health-check values synced into AppStorage, header views under
 * view refreshed, and finally node, line and product requests sent through the activity's view
 * models. A null config instead shows a dialog when ApiClient reports that every plan failed. Any
 * other kind hands the result to a LineListAdapter, with view treated as its RecyclerView.
 */
package com.allanix.asgqdazqwka7.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.allanix.app.ui.home.ForceUpgradeDialogAction
import com.allanix.app.ui.home.GiftDialogAction
import com.allanix.app.ui.home.ImageDialogAction
import com.allanix.app.ui.home.NoticeDialogAction
import com.allanix.app.ui.home.UpgradeDialogAction
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.model.NodeInfo
import com.allanix.asgqdazqwka7.model.SystemConf
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.line.LineListAdapter
import okhttp3.HttpUrl.Companion.toHttpUrl
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.DialogButtonListener
import unnamed.DialogFactory
import unnamed.formatDuration
import unnamed.formatEpochSeconds
import unnamed.todayAsInt

/**
 * The constructor values must match kind: 0 needs a HomeActivity target and a view holding
 * avatarView, usernameView, endTimeView and badgeView, while any other value needs a
 * LineListAdapter and a RecyclerView; a mismatch throws ClassCastException on the first change.
 */
class SystemConfObserver(val view: View, val kind: Int, val target: Any) :
    androidx.lifecycle.Observer<Result<Any?>> {
    override fun onChanged(result: Result<Any?>) {
        when (kind) {
            0 -> {
                val activity = target as HomeActivity
                // getOrNull yields null both for a failed Result and for a success carrying null,
                // so either case goes to the else branch; a non-null value of another type makes
                // the cast throw.
                val data = result.getOrNull() as SystemConf?
                if (data != null) {
                    data.result.connect?.let {
                        // A missing TIME_GAP reads as 0 and passes the check; the !! throws if
                        // mmkv() itself returns null.
                        val timeGap = AppStorage.mmkv()?.decodeLong("TIME_GAP", 0)!!
                        AppLogger.log("systemConfData timeGap $timeGap ")
                        // This check runs only when the config carries a connect value. The return
                        // leaves onChanged, so no later step runs for this result: a stored gap of
                        // 121 shows the dialog and stops, while 120 carries on.
                        if (timeGap > 120) {
                            val dialog = DialogFactory.create(
                                activity.getString(R.string.dialog_title),
                                activity.getString(R.string.error_system_time),
                                "",
                                activity.getString(R.string.go_adjust),
                                DialogButtonListener(activity, 12))
                            dialog.show(
                                activity.supportFragmentManager,
                                "SystemTimeDialogFragment"
                            )
                            return
                        }

                    }

                    // Upgrade, code and user info are handled with or without gift tips
                    data.result.giftTips.orEmpty().let { giftTips ->
                        if (giftTips.isNotEmpty()) {
                            activity.addDialogToQueue(GiftDialogAction(activity, giftTips))
                        }

                        // Model 1 queues the optional upgrade dialog; model 2 clears the main
                        // refresh time before queuing the forced one; any other model queues
                        // nothing.
                        data.result.upgrade?.let {
                            if (it.model == 1) {
                                activity.addDialogToQueue(UpgradeDialogAction(activity, it))
                            } else if (it.model == 2) {
                                AppStorage.clearMainRefreshTime()
                                activity.addDialogToQueue(ForceUpgradeDialogAction(activity, it))
                            }
                        }

                        data.result.codeInfo?.let {
                            // The share code is written only while none is stored, so an existing
                            // code is never replaced from here.
                            if (AppStorage.shareCode.isNullOrEmpty() && AppStorage.shareCode != it.code) {
                                AppStorage.mmkv()?.encode("SHARE_CODE", it.code)
                            }
                            // The recommend code follows the same rule, and an empty or null
                            // server value is never written.
                            if (AppStorage.recommendCode.isNullOrEmpty()) {
                                if (!it.recommCode.isNullOrEmpty() && AppStorage.recommendCode != it.recommCode) {
                                    AppStorage.mmkv()?.encode("RECOMMEND_CODE", it.recommCode)
                                }
                            }

                            // The activity field changes only when the server value differs; the
                            // stored string is parsed as an int, an unparseable value counting as
                            // 0, and rewritten only if it disagrees.
                            if (activity.proxyDisplay != it.proxyDisplay) {
                                activity.proxyDisplay = it.proxyDisplay
                                val proxyDisplay = AppStorage.keyValueStore.getString("PROXY_DISPLAY", "0").toIntOrNull() ?: 0
                                if (proxyDisplay != activity.proxyDisplay) {
                                    AppStorage.keyValueStore.putString("PROXY_DISPLAY", activity.proxyDisplay.toString())
                                }
                            }

                            // The reminder flag is keyed by today's integer date as a string, so
                            // it starts unset each new day; the !! throws if getRecommendRemind
                            // returns null.
                            val reminded = AppStorage.getRecommendRemind(todayAsInt().toString())!!
                            // The local end time only moves forward: stored 1000 and server 900
                            // leaves 1000, server 1200 stores 1200.
                            if ((it.endTime > AppStorage.localEndTime) && AppStorage.localEndTime != it.endTime) {
                                AppStorage.keyValueStore.putLong("LOCAL_END_TIME", it.endTime)
                            }

                            activity.recommNumber = it.recommNum
                            activity.recommInterval = it.recommInterval

                            // RECOMMEND_TIME holds the interval seen before this config, so
                            // comparing it with the new one detects a raise.
                            val remindInterval = AppStorage.keyValueStore.getLong("RECOMMEND_TIME")
                            AppLogger.debug("interval: $remindInterval, recommInterval: ${activity.recommInterval}")

                            // The reminder runs when the server interval grew past the stored one
                            // or today's flag is unset, and only for user levels below 2.
                            if (remindInterval < activity.recommInterval || !reminded) {
                                val freeLevel = AppStorage.userLevel!!
                                if (freeLevel < 2) {
                                    // Example: stored 3600 and new 7200 give 3600, which is added
                                    // to the local end time when today still has unused free time;
                                    // a gap of zero or less, possible when only the daily flag
                                    // triggered, extends nothing.
                                    val interval = activity.recommInterval - remindInterval
                                    val durationText = formatDuration(activity.recommInterval)
                                    if (interval > 0 && AppUtils.hasUnusedFreeTime(todayAsInt().toString())) {
                                        val newEndTime = AppStorage.localEndTime + interval
                                        if (AppStorage.localEndTime != newEndTime){
                                            AppStorage.keyValueStore.putLong("LOCAL_END_TIME", newEndTime)
                                        }
                                    }

                                    // A positive interval produces the congratulation text with
                                    // the formatted duration; zero or less falls back to the plain
                                    // share reminder.
                                    val msg = if (activity.recommInterval > 0) {
                                        activity.getString(
                                            R.string.congratulate_share_tips,
                                            durationText
                                        )
                                    } else {
                                        activity.getString(R.string.remind_share_tips)
                                    }
                                    val newDialog = DialogFactory.create(
                                        activity.getString(R.string.dialog_title),
                                        msg,
                                        activity.getString(R.string.noted),
                                        activity.getString(R.string.share_now),
                                        DialogButtonListener(activity, 14))
                                    newDialog.show(
                                        activity.supportFragmentManager,
                                        "NewIntervalDialogFragment"
                                    )

                                    val key = todayAsInt().toString()
                                    // isRemind is true when the flag is false or absent, so the
                                    // per-day flag is set once after the first reminder.
                                    val isRemind = AppStorage.getRecommendRemind(key) != true
                                    if (isRemind) {
                                        AppStorage.mmkv()?.encode(
                                            "IS_RECOMM_REMIND" + key, true
                                        )
                                    }
                                }
                            }
                            val recommendTime = AppStorage.keyValueStore.getLong("RECOMMEND_TIME")
                            if (recommendTime != activity.recommInterval) {
                                AppStorage.securityKv.putLong("RECOMMEND_TIME", activity.recommInterval)
                            }

                            // decodeInt returns null only when mmkv() is null, and that case also
                            // leads to the write.
                            val num = AppStorage.mmkv()?.decodeInt("RECOMMEND_NUMBER", 0)
                            if (num == null || num != activity.recommNumber) {
                                AppStorage.settingsStorage?.encode("RECOMMEND_NUMBER", activity.recommNumber)
                            }
                        }

                        // The avatar is always reset to the logo and the username shown, whatever
                        // the level.
                        data.result.userInfo?.let { user ->
                            view.findViewById<ImageView>(R.id.avatarView)
                                .setImageResource(R.drawable.logo)
                            view.findViewById<TextView>(R.id.usernameView).text = user.username
                            val endTimeView = view.findViewById<TextView>(R.id.endTimeView)
                            val badgeView = view.findViewById<ImageView>(R.id.badgeView)
                            // Levels 2 and 3 get their badge; every other level hides both the
                            // badge and the end time.
                            when (user.level) {
                                2 -> {
                                    badgeView.setImageResource(R.drawable.menu_badge_vip)
                                }

                                3 -> {
                                    badgeView.setImageResource(R.drawable.menu_badge_svip)
                                }

                                else -> {
                                    badgeView.visibility = View.GONE
                                    endTimeView.visibility = View.GONE
                                }
                            }
                            // The views are made visible again here because an earlier result on
                            // the same view may have hidden them.
                            if (user.level == 2 || user.level == 3) {
                                val endTime = user.endTime
                                endTimeView.visibility = View.VISIBLE
                                badgeView.visibility = View.VISIBLE
                                endTimeView.text =
                                    activity.getString(R.string.end_time, formatEpochSeconds(endTime))

                                // The member end time is persisted only when positive and
                                // different from the stored one.
                                if (endTime > 0 && AppStorage.memberEndTime != endTime) {
                                    AppStorage.keyValueStore
                                        .putLong("MEMBER_END_TIME", endTime)
                                }
                            }

                            // Each user field is written only when it differs from the stored
                            // value, avoiding needless writes on repeated configs.
                            if (AppStorage.userName != user.username) {
                                AppStorage.mmkv()?.encode("USER_NAME", user.username)
                            }

                            if (AppStorage.userType != user.type) {
                                AppStorage.mmkv()?.encode("USER_TYPE", user.type)
                            }

                            if (AppStorage.userLevel != user.level) {
                                AppStorage.mmkv()?.encode("USER_LEVEL", user.level)
                            }
                        }
                    }

                    data.result.onlineDomain?.let { domains ->
                        if (domains.isNotEmpty()) {
                            // Keep only non-empty https addresses that parse as URLs
                            val apiDomainList = domains.mapNotNull { it.domain?.trim() }
                                .filter { url ->
                                    url.isNotEmpty() && url.startsWith("https://") &&
                                        (try {
                                            url.toHttpUrl()
                                        } catch (e: IllegalArgumentException) {
                                            null
                                        }) != null
                                }
                            if (apiDomainList.isNotEmpty()) {
                                // The lists count as equal when sizes match and every stored plan
                                // appears in the new list, so order is ignored: stored [a, b] and
                                // new [b, a] leave everything untouched.
                                if (ApiClient.storedPlans.count() != apiDomainList.count() || !ApiClient.storedPlans.all { apiDomainList.contains(it) }) {
                                    ApiClient.storedPlans.clear()
                                    ApiClient.storedPlans.addAll(apiDomainList)
                                    // The plans are persisted as one string joined by "||", and
                                    // the !! throws if mmkv() is null; the stored plans are then
                                    // enabled and appended to allPlans.
                                    AppStorage.mmkv()!!
                                        .encode("android_domain", ApiClient.storedPlans.joinToString("||"))
                                    ApiClient.useStored = true
                                    for (plan in ApiClient.storedPlans) {
                                        ApiClient.allPlans.add(plan)
                                    }
                                }
                            }
                        }
                    }

                    // A non-empty server menu is saved only when its JSON differs from the stored
                    // list's JSON; an empty one falls back to the stored list.
                    var menuItems = data.result.menuList
                    if (menuItems.isNotEmpty()) {
                        val newJson = Gson().toJson(menuItems)
                        if (
                            AppStorage.menuList?.let { Gson().toJson(it) } != newJson
                        ) {
                            AppStorage.mmkv()?.encode("MENU_LIST", Gson().toJson(menuItems))
                        }
                    } else {
                        menuItems = AppStorage.menuList ?: emptyList()
                    }

                    // With neither a server nor a stored menu, the activity gets fixed home and
                    // help addresses instead of a menu config.
                    if (menuItems.isNotEmpty()) {
                        activity.applyMenuConfig(menuItems)
                    } else {
                        activity.homeUrl = "https://www.homepage.example"
                        activity.helpUrl = "https://www.homepage.example/faqs.html"
                    }

                    data.result.notice?.let{
                        val id = it.id
                        if (it.content!=null) {
                            // A notice is queued when its id exceeds the stored NOTICE_ID, or when
                            // this activity has not shown one yet. With 5 stored, id 6 always
                            // shows, while id 5 shows only once per activity because noticeShown
                            // is then set.
                            if (id > AppStorage.mmkv()?.decodeInt("NOTICE_ID", 0)!! || !activity.noticeShown) {
                                activity.addDialogToQueue(NoticeDialogAction(activity, it))
                                activity.noticeShown = true
                                if (AppStorage.mmkv()?.decodeInt("NOTICE_ID", 0) != id) {
                                    AppStorage.mmkv()?.encode("NOTICE_ID", id)
                                }
                            }
                        }
                    }

                    data.result.promotion?.let {
                        // Promotion model 1 queues the image dialog at most once per activity
                        // instance; other models do nothing.
                        if (it.model==1 && !activity.promotionShown) {
                            activity.addDialogToQueue(ImageDialogAction(activity))
                            activity.promotionShown=true
                        }
                    }

                    data.result.healthcheckDomain?.let { healthDomains ->
                        if (healthDomains.isNotEmpty()) {
                            val firstDomain = AppStorage.healthCheckDomain
                            val list = healthDomains.map { it.domain }
                            // Only the first health-check domain is used, and it is stored when
                            // nothing is stored yet or the stored one differs.
                            if ((firstDomain.isNullOrEmpty() || firstDomain != list[0]) && AppStorage.healthCheckDomain != list[0]) {
                                AppStorage.mainStorage?.encode("HEALTH_CHECK_DOMAIN", list[0])
                            }
                        }
                    }

                    val currentTimeMillis = System.currentTimeMillis()
                    val lastRefreshTime = AppStorage.mmkv()?.decodeLong("MAIN_REFRESH_TIME",0)
                    // The current time is recorded as the last main refresh whenever it differs
                    // from the stored value, which in practice is each successful config.
                    if (lastRefreshTime == null || lastRefreshTime != currentTimeMillis) {
                        AppStorage.mmkv()?.encode("MAIN_REFRESH_TIME", currentTimeMillis)
                    }

                    // The node request is chosen in order: levels below 2 ask for "0"; otherwise a
                    // saved line wins, its id being the text before the first "|", so "12|name"
                    // gives "12"; otherwise level 2 or 3 uses the first line of the first vip or
                    // svip group from cached line info. Any other level without a saved line
                    // requests nothing.
                    val level = AppStorage.userLevel!!
                    when {
                        level < 2 -> {
                            activity.lineNodeViewModel.requestNodeInfo("0", false)
                        }

                        !AppStorage.getSelectedLine().isNullOrEmpty() -> {
                            val id = AppStorage.getSelectedLine()!!.split("|")[0]
                            activity.lineNodeViewModel.requestNodeInfo(id, false)
                        }

                        level == 2 -> {
                            AppStorage.lineInfo?.vip?.get(0)?.linelist?.get(0)?.let {
                                activity.lineNodeViewModel.requestNodeInfo(it.id.toString(), false)
                            }
                        }

                        level == 3 -> {
                            AppStorage.lineInfo?.svip?.get(0)?.linelist?.get(0)?.let {
                                activity.lineNodeViewModel.requestNodeInfo(it.id.toString(), false)
                            }
                        }
                    }
                    // Line and product info are requested only when nothing is cached, after the
                    // node request above.
                    if (AppStorage.lineInfo==null) {
                        activity.lineNodeViewModel.requestLineInfo(false)
                    }

                    if (AppStorage.productInfo==null) {
                        activity.productViewModel.requestProductInfo(false)
                    }

                } else {
                    // The all-domains-failed dialog appears once per failure signal, because the
                    // flag is reset right after showing it.
                    if (ApiClient.allPlansFailed) {
                        val dialog = DialogFactory.create(
                            activity.getString(R.string.dialog_title),
                            activity.getString(R.string.all_domains_failed),
                            activity.getString(R.string.go_feedback),
                            activity.getString(R.string.go_update),
                            DialogButtonListener(activity, 16))
                        dialog.show(activity.supportFragmentManager, "AllDomainsFailedDialog")
                        ApiClient.allPlansFailed = false
                    }
                }
            }
            else -> {
                // The cast to Result<NodeInfo> is unchecked: generics are erased, so the value's
                // type is not verified until the adapter reads it.
                @Suppress("UNCHECKED_CAST")
                (target as LineListAdapter).handleNodeInfoResult(
                    view as RecyclerView,
                    result as Result<NodeInfo>,
                )
            }
        }

    }
}

/*
 * Observer callback for the home screen whose fixed mode decides how each incoming Result is
 * handled. In mode 0 a node-info result is written to storage as the selected node id and server.
 * For user levels 2 or 3, a default line is then built from the first country and line of the
 * matching tier and shown on the line button, unless a line is already saved. Any other mode
 * treats the result as a daily reward: it stamps a refresh time and shows one of three dialogs,
 * chosen by the reward interval and today's unused free time. Failures are printed, and in the
 * reward mode they are also shown as a toast.
 */
package unnamed

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.model.DailyReward
import com.allanix.asgqdazqwka7.model.NodeInfo
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import kotlin.Result

/**
 * mode is set at construction: 0 selects node-info handling and every other value selects the
 * daily-reward path, so one instance serves one kind of result.
 */
class HomeDataObserver(val activity: HomeActivity, val mode: Int) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (mode) {
            0 -> {
                // The cast throws ClassCastException if the observed value is not a Result, and
                // getOrNull yields null for a failure, which sends control to the else branch.
                val result = value as Result<*>
                val nodeInfo = result.getOrNull() as NodeInfo?
                if (nodeInfo != null) {
                    // Handle node info
                    val selectedNodeId = AppStorage.selectedNodeId

                    // Writes the node id when none is stored or when it differs from the stored
                    // one; an equal id causes no write.
                    selectedNodeId?.let {
                        if (selectedNodeId != nodeInfo.result.nodeid) {
                            AppStorage.mainStorage?.encode("SELECTED_NODE_ID", nodeInfo.result.nodeid)
                        }
                    } ?: AppStorage.mainStorage?.encode("SELECTED_NODE_ID", nodeInfo.result.nodeid)

                    if (AppStorage.selectedServer != nodeInfo.result.nodedata) {
                        AppStorage.mainStorage?.encode("SELECTED_SERVER", nodeInfo.result.nodedata)
                    }
                    // The !! throws if no user level is stored, and levels 0 and 1 skip the
                    // default-line logic.
                    val autoLevelColor = AppStorage.userLevel!!
                    val lightInfoSecret = AppStorage.lineInfo

                    if (autoLevelColor > 1 && lightInfoSecret != null) {
                        // Set default line
                        val selectedLine = when (autoLevelColor) {
                            // Builds an id|country name|icon|line name string from the tier's
                            // first entry and its first line. A null part becomes the text null
                            // through concatenation, so id 7 with a missing icon gives
                            // 7|Name|null|Line.
                            2 -> lightInfoSecret.vip[0]?.linelist?.get(0)?.id
                                .toString() + "|" + lightInfoSecret.vip[0]?.country?.name +
                                    "|" + lightInfoSecret.vip[0]?.country?.icon +
                                    "|" + lightInfoSecret.vip[0]?.linelist?.get(0)?.name

                            3 -> lightInfoSecret.svip[0]?.linelist?.get(0)?.id
                                .toString() + "|" + lightInfoSecret.svip[0]?.country?.name +
                                    "|" + lightInfoSecret.svip[0]?.country?.icon +
                                    "|" + lightInfoSecret.svip[0]?.linelist?.get(0)?.name
                            else -> ""
                        }

                        // A saved non-empty line wins: returning here leaves the button untouched,
                        // so the default applies only while no line is saved.
                        val lineSelected = AppStorage.getSelectedLine()
                        if (lineSelected != null && lineSelected.isNotEmpty()) {
                            return
                        }

                        val lineInfo = selectedLine.split("|")
                        // Only the country name (field 1) and icon (field 2) are used for the
                        // button.
                        val countryName = lineInfo[1]
                        val countryImage = lineInfo[2]
                        activity.binding.lineButton.text = countryName
                        // The flag drawable goes on the left side of the button, and the other
                        // three sides are cleared.
                        activity.binding.lineButton.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(activity, AppUtils.getFlagResId(activity, countryImage)),
                            null,
                            null,
                            null
                        )

                        // Persisting the default makes later emissions take the early return
                        // above.
                        if (AppStorage.getSelectedLine() != selectedLine) {
                            AppStorage.saveSelectedLine(selectedLine)
                        }
                    }
                } else {
                    // In mode 0 a failed result is only printed, and no UI state changes.
                    result.exceptionOrNull()?.printStackTrace()
                }
            }
            else -> {
                val result = value as Result<*>
                val dailyReward = result.getOrNull() as DailyReward?
                if (dailyReward != null) {
                    val currentTimeMillis = System.currentTimeMillis()

                    // decodeLong returns 0 for a missing key, so the value is null only when
                    // settingsStorage itself is absent.
                    val refreshTimeMillis = AppStorage.settingsStorage?.decodeLong(
                        "DAILY_REFRESH_TIME",
                        0
                    )

                    if (refreshTimeMillis == null || refreshTimeMillis != currentTimeMillis) {
                        AppStorage.settingsStorage?.encode("DAILY_REFRESH_TIME", currentTimeMillis)
                    }

                    // An interval of 0 gets a sorry dialog with a single noted button and listener
                    // mode 0. Otherwise the dialog depends on today's free time.
                    val dialog: DialogFragment = if (dailyReward.result.interval == 0L) {
                        DialogFactory.create(
                            activity.getString(R.string.sorry_title),
                            dailyReward.message,
                            "",
                            activity.getString(R.string.noted),
                            DialogButtonListener(activity, 0)
                        )
                    } else {
                        // The free-time check is keyed by todayAsInt. With unused time, only
                        // use_now is offered (listener mode 1); otherwise a use_delay button is
                        // added beside it (mode 2).
                        if (AppUtils.hasUnusedFreeTime(todayAsInt().toString())
                        ) {
                            DialogFactory.createDialogFragment(
                                "",
                                dailyReward.message,
                                "",
                                activity.getString(R.string.use_now),
                                DialogButtonListener(activity, 1),
                                true
                            )
                        } else {
                            DialogFactory.createDialogFragment(
                                "",
                                dailyReward.message,
                                activity.getString(R.string.use_delay),
                                activity.getString(R.string.use_now),
                                DialogButtonListener(activity, 2),
                                true
                            )
                        }
                    }

                    dialog.show(activity.supportFragmentManager, "DailyDialogFragment")
                } else {
                    // Passes the exception message, which may be null, along with the error_server
                    // string.
                    AppUtils.showToast(
                        activity,
                        result.exceptionOrNull()?.message,
                        activity.getString(R.string.error_server)
                    )
                    result.exceptionOrNull()?.printStackTrace()
                }
                // This runs after both success and failure, so the daily button is enabled again
                // once any response arrives.
                activity.binding.btnDaily.isEnabled = true
            }
        }
    }
}

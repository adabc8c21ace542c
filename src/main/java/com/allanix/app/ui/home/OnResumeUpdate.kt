/*
 * Refreshes home-screen state on resume in two phases. On the IO dispatcher, it posts a
 * system-config trigger through homeViewModel if more than 120000 ms have passed since the stored
 * MAIN_REFRESH_TIME. Then, on the main dispatcher, it updates the drawer header, line button,
 * connection label and menu item visibility. As a suspend function it must run in a coroutine, and
 * the view work starts only after the IO check returns.
 */
package com.allanix.app.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.allanix.app.R
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AppUtils
import unnamed.formatEpochSeconds

suspend fun onResumeUpdate(activity: HomeActivity, vipLevel: Int) {
    // 1. 判断是否超过2分钟, 拉取新数据
    withContext(Dispatchers.IO) {
        val nowTime = System.currentTimeMillis()
        // A missing MAIN_REFRESH_TIME decodes as 0, so the first check always triggers a refresh;
        // postValue is used because this block runs off the main thread.
        if (nowTime - AppStorage.mmkv()!!.decodeLong("MAIN_REFRESH_TIME", 0) > 120000) {
            val params = ApiUtils.buildCommonParams(CubeApplication.instance)
            activity.homeViewModel.systemConfTrigger.postValue(Pair(params, false))
        }
    }
    withContext(Dispatchers.Main) {
        // 3. 侧栏头部View更新
        val headerView = activity.binding.navView.getHeaderView(0)
        val endTimeView = headerView.findViewById<TextView>(R.id.endTimeView)
        val badgeView = headerView.findViewById<ImageView>(R.id.badgeView)
        // Only levels above 1 show the badge and end time; level 2 gets the VIP badge and level 3
        // the SVIP badge, while any other level above 1 leaves the badge image unchanged.
        if (vipLevel > 1) {
            badgeView.visibility = View.VISIBLE
            endTimeView.visibility = View.VISIBLE
            // memberEndTime is passed as seconds to formatEpochSeconds.
            endTimeView.text = activity.getString(R.string.end_time, formatEpochSeconds(AppStorage.memberEndTime))
            when (vipLevel) {
                2 -> badgeView.setImageResource(R.drawable.menu_badge_vip)
                3 -> badgeView.setImageResource(R.drawable.menu_badge_svip)
            }
        } else {
            badgeView.visibility = View.GONE
            endTimeView.visibility = View.GONE
        }
        // 4. 根据保存的服务器线路信息显示按钮
        val lineInfoValue = AppStorage.getSelectedLine()
        // With no saved line, the button shows the free-line label and default flag; the
        // connection label follows isCubeRunning, and a null value counts as disconnected.
        if (lineInfoValue.isNullOrEmpty()) {
            activity.binding.lineButton.text = activity.getString(R.string.free_line)
            activity.binding.lineButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(activity, R.drawable.flag_0), null, null, null)

            val vpnState = CubeApplication.isCubeRunning.value
            if (vpnState == true) {
                activity.binding.connectionStatus.text = activity.getString(R.string.connected)
                HomeActivity.updateConnection(activity, true)
            } else {
                activity.binding.connectionStatus.text = activity.getString(R.string.disconnected)
                HomeActivity.updateConnection(activity, false)
            }
        } else {
            // The saved line is read as a pipe-separated string with the country at index 1 and
            // the flag at index 2; it must have at least four parts or the indexing below throws.
            val parts = lineInfoValue.split("|")
            val id = parts[0]
            val country = parts[1]
            val flag = parts[2]
            val name = parts[3]
            activity.binding.lineButton.text = country
            activity.binding.lineButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(activity, AppUtils.getFlagResId(activity, flag)), null, null, null)

            val connected = CubeApplication.isCubeRunning.value
            if (connected == true) {
                activity.binding.connectionStatus.text = activity.getString(R.string.connected)
                HomeActivity.updateConnection(activity, true)
            } else {
                activity.binding.connectionStatus.text = activity.getString(R.string.disconnected)
                HomeActivity.updateConnection(activity, false)
            }
        }
        // 5. 判断登录状态,修改显示
        val isLogin = !AppStorage.userToken.isNullOrEmpty()
        if (isLogin) {
            headerView.findViewById<ImageView>(R.id.avatarView).setImageResource(R.drawable.logo)
            headerView.findViewById<TextView>(R.id.usernameView).text = AppStorage.userName
            activity.binding.navView.menu.findItem(R.id.menu_profile).isVisible = true
        } else {
            headerView.findViewById<ImageView>(R.id.avatarView).setImageResource(R.drawable.menu_logo)
            headerView.findViewById<TextView>(R.id.usernameView).text =
                activity.getString(R.string.login_or_signup)
            activity.binding.navView.menu.findItem(R.id.menu_profile).isVisible = false
        }
        // 6. 中文环境下显示 menu_lost
        if (Locale.getDefault().language == "zh") {
            activity.binding.navView.menu.findItem(R.id.menu_lost).isVisible = true
        } else {
            activity.binding.navView.menu.findItem(R.id.menu_lost).isVisible = false
        }
    }
}

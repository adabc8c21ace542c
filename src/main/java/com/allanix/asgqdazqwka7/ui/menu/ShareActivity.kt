/*
 * Renders the invite page. onCreate fills the title and the counts passed in the intent, then
 * attaches the click handlers and an observer of shareInfoData. Each onResume first draws the QR
 * code, rule and text from the locally stored share info, then asks the view model to refresh it.
 * shareUrl and shareContent are public so that ShareQrCodeTask can read them, and they stay empty
 * until stored share info exists.
 */
package com.allanix.asgqdazqwka7.ui.menu

import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.databinding.ActivityShareBinding
import com.allanix.asgqdazqwka7.model.ShareInfo
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.BaseActivity
import com.allanix.asgqdazqwka7.util.ApiUtils

import unnamed.MenuObserver
import unnamed.createQrBitmap
import unnamed.formatHours

/**
 * 邀请页面
 */
class ShareActivity : BaseActivity() {

    internal lateinit var binding: ActivityShareBinding

    /**
     * A custom factory is needed because MenuViewModel takes the activity as a constructor
     * argument, which the default factory cannot supply.
     */
    private val menuViewModel: MenuViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MenuViewModel(this@ShareActivity) as T
            }
        }
    }

    // 分享链接
    var shareUrl = ""

    // 分享文案
    var shareContent = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.shareTitle.text = AppStorage.getShareTitle()

        // 获取上级传递的数据
        val recommNumber = intent.getIntExtra("recommNumber", 0)
        binding.numberPeople.text = recommNumber.toString()

        // A missing extra yields 0, and a zero or negative value is shown as its plain number, for
        // example 0 shows "0".
        val recommInterval = intent.getLongExtra("recommInterval", 0)
        // recommInterval大于0时格式化显示
        if (recommInterval > 0) {
            binding.numberHours.text = formatHours(recommInterval)
        } else {
            binding.numberHours.text = recommInterval.toString()
        }

        // 返回按钮
        binding.btnBack.setOnClickListener(ShareClickListener(this, 0))
        
        // 邀请信息订阅
        menuViewModel.shareInfoData.observe(this, MenuObserver(this, 0))

        // 分享链接
        binding.shareLinkButton.setOnClickListener(ShareClickListener(this, 1))

        // 保存分享二维码
        binding.shareQrCodeButton.setOnClickListener(ShareClickListener(this, 2))
    }

    override fun onResume() {
        super.onResume()
        // 获取持久化数据
        val shareConfig: ShareInfo.Result? = AppStorage.shareInfo

        // 邀请页面参与渲染
        if (shareConfig != null) {
            shareUrl = shareConfig.share.url
            val bitmap = createQrBitmap(shareUrl)
            binding.qrCodeImageView.setImageBitmap(bitmap)
            binding.ruleView.text = shareConfig.share.rule
            shareContent = shareConfig.share.content
        }

        // 请求分享信息，本地无缓存时标记为true
        menuViewModel.shareInfoRequest.value =
            Pair(ApiUtils.buildCommonParams(CubeApplication.instance), shareConfig == null)
    }
}

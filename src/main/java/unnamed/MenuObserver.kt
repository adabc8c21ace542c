package unnamed

import androidx.lifecycle.Observer
import com.allanix.asgqdazqwka7.model.ShareInfo
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.menu.ShareActivity

/**
 * The invite screen's share-info result: a new result is stored and drawn, a failure keeps what
 * the screen already shows. kind is the caller's tag (the invite screen passes 0).
 */
class MenuObserver(
    private val activity: ShareActivity,
    @JvmField val kind: Int
) : Observer<Result<ShareInfo>> {
    override fun onChanged(value: Result<ShareInfo>) {
        val shareInfo = value.getOrNull()
        if (shareInfo == null) {
            value.exceptionOrNull()?.printStackTrace()
            return
        }
        val result = shareInfo.result
        AppStorage.serverStorage?.encode("SHARE_INFO", result)
        activity.shareUrl = result.share.url
        activity.shareContent = result.share.content
        activity.binding.qrCodeImageView.setImageBitmap(createQrBitmap(result.share.url))
        activity.binding.ruleView.text = result.share.rule
    }
}

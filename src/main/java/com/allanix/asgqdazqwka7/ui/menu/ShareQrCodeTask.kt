/*
 * Builds or reuses a PNG of the invite QR code in the app cache and opens a system share chooser
 * with it. execute does the file work on the caller's dispatcher and switches to the main thread
 * for the chooser and for error toasts. shareImage turns the file into a FileProvider URI, picks a
 * MIME type and grants read access before launching. Both read shareUrl and shareContent from the
 * held ShareActivity.
 */
package com.allanix.asgqdazqwka7.ui.menu

import android.content.Intent
import android.content.pm.PackageManager
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.allanix.asgqdazqwka7.R

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import unnamed.ToastUtils
import unnamed.createShareQrCode
import unnamed.saveShareImage

class ShareQrCodeTask(private val activity: ShareActivity) {
    suspend fun execute() {
        try {
            val applicationContext = activity.applicationContext
            val cacheDir = File(applicationContext.cacheDir, "images")
            cacheDir.mkdirs()
            val file = File(cacheDir, "cybercube_share.png")
            // A non-empty cached file is reused as is, without being rebuilt from the current
            // shareUrl, while an empty file is regenerated.
            val cachedFile = if (file.exists() && file.length() > 0) {
                file
            } else {
                try {
                    // A null result from saveShareImage becomes an IOException, so it reaches the
                    // same error toast as other failures.
                    saveShareImage(activity, createShareQrCode(activity, activity.shareUrl))
                        ?: throw IOException("Failed to cache QR code")
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
            withContext(Dispatchers.Main) {
                shareImage(cachedFile)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ToastUtils.show(activity, activity.getString(R.string.error_share_qr))
            }
        }
    }

    private fun shareImage(cachedFile: File) {
        if (!cachedFile.exists()) {
            ToastUtils.show(activity, activity.getString(R.string.error_share_image))
            return
        }
        
        val authority = "com.allanix.asgqdazqwka7.fileprovider"
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // cache images folder, otherwise getUriForFile throws IllegalArgumentException.
        val contentUri = FileProvider.getUriForFile(activity, authority, cachedFile)
        
        val mime = activity.contentResolver.getType(contentUri)
            ?: when (MimeTypeMap.getFileExtensionFromUrl(contentUri.toString())?.lowercase()) {
                "png" -> "image/png"
                "jpg", "jpeg" -> "image/jpeg"
                "gif" -> "image/gif"
                else -> "image/*"
            }
        
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_STREAM, contentUri)
            putExtra(Intent.EXTRA_TEXT, activity.shareContent)
            type = mime
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        
        val chooserTitle = "Share image via"
        val chooserIntent = Intent.createChooser(shareIntent, chooserTitle)
        
        val resInfoList = activity.packageManager.queryIntentActivities(
            chooserIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        
        // Each activity resolved for the chooser intent is granted read access explicitly, in
        // addition to the flag on the inner send intent.
        for (resInfo in resInfoList) {
            // 获取应用包名
            val packageName = resInfo.activityInfo.packageName
            // 授予Uri读权限许可
            activity.grantUriPermission(
                packageName,
                contentUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        
        activity.startActivity(chooserIntent)
    }
}

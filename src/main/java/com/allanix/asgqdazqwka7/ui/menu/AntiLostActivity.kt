/*
 * Shows a QR code for a URL taken from the launching intent, or a fixed fallback, and can save a
 * larger QR code with a logo in its centre, drawn onto a background drawable, as a PNG in the
 * shared media store. onCreate sets shareUrl, and saveQrCodeToGallery later reads it.
 * onRequestPermissionsResult calls that save only when request code 1 comes back with its first
 * permission granted.
 */
package com.allanix.asgqdazqwka7.ui.menu

import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.hjq.toast.Toaster
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityAntiLostBinding
import com.allanix.asgqdazqwka7.ui.BaseActivity
import unnamed.createQrBitmap
import unnamed.SocialLinkClickListener
import java.io.IOException
import kotlin.math.roundToInt

class AntiLostActivity : BaseActivity() {

    /**
     * Set in onCreate before any click listener is attached, so the listeners never see it
     * uninitialised.
     */
    lateinit var binding: ActivityAntiLostBinding
    /**
     * Shared state: onCreate writes it and saveQrCodeToGallery reads it. Saving with a null or
     * empty value shows an error toast instead of encoding.
     */
    var shareUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAntiLostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each button gets a listener built from this activity and its own integer, 0 to 5. What
        // each integer does is decided inside that listener class.
        binding.btnBack.setOnClickListener(SocialLinkClickListener(this, 0))
        // 从Intent获取域名url，如果没有提供则使用默认值
        shareUrl = intent.getStringExtra("domain_url") ?: "https://www.domain.example"
        // The elvis fallback above ensures shareUrl is non-null here, so the !! cannot throw.
        val bitmap = createQrBitmap(shareUrl!!)
        binding.qrCodeImage.setImageBitmap(bitmap)
        binding.ivFacebook.setOnClickListener(SocialLinkClickListener(this, 1))
        binding.ivTwitter.setOnClickListener(SocialLinkClickListener(this, 2))
        binding.ivInstagram.setOnClickListener(SocialLinkClickListener(this, 3))
        binding.ivTelegram.setOnClickListener(SocialLinkClickListener(this, 4))
        binding.saveButton.setOnClickListener(SocialLinkClickListener(this, 5))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code, an empty result array or a denied first permission all fall
        // through to the denial toast.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveQrCodeToGallery()
        } else {
            Toaster.showLong(R.string.permission_save_image_denied)
        }
    }

    fun saveQrCodeToGallery() {
        if (shareUrl.isNullOrEmpty()) {
            Toaster.showLong(R.string.error_server)
            return
        }
        
        // The decoded resource is copied into a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable bitmap.
        val backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.qrcode_contact_bg).copy(Bitmap.Config.ARGB_8888, true)
        // For example, a 900 px wide background gives 900 / 3 = 300 by integer division, and 300 ×
        // 1.4 = 420 px per side.
        val qrSize = ((backgroundBitmap.width / 3) * 1.4).roundToInt()
        val hints = hashMapOf<EncodeHintType, Any>().apply {
            put(EncodeHintType.CHARACTER_SET, "UTF-8")
            // Level H error correction lets the code survive the centre being blanked out for the
            // logo. MARGIN 1 keeps a one-module quiet zone.
            put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
            put(EncodeHintType.MARGIN, 1)
        }
        val bitMatrix = MultiFormatWriter().encode(shareUrl!!, BarcodeFormat.QR_CODE, qrSize, qrSize, hints)
        val qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.RGB_565)
        for (x in 0 until qrSize) {
            for (y in 0 until qrSize) {
                if (bitMatrix[x, y]) {
                    // 中心区域留白，用于放置 logo
                    if (x < qrSize * 3 / 8 || x >= qrSize * 5 / 8 || y < qrSize * 3 / 8 || y >= qrSize * 5 / 8) {
                        qrBitmap.setPixel(x, y, Color.BLACK)
                    } else {
                        qrBitmap.setPixel(x, y, Color.WHITE)
                    }
                } else {
                    qrBitmap.setPixel(x, y, Color.WHITE)
                }
            }
        }
        
        // qrSize / 4 gives 105 for a 420 px code, so the logo covers exactly the 157–261 square
        // that was blanked above.
        val logoWidth = qrSize / 4
        val logoHeight = qrSize / 4
        val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.logo_share)
        // The logo is forced to a square. With filter set to false, scaling uses no smoothing.
        val logoBitmapScaled = Bitmap.createScaledBitmap(logoBitmap, logoWidth, logoHeight, false)
        // 设置白色背景用于 logo
        val logoBgBitmap = Bitmap.createBitmap(logoWidth, logoHeight, Bitmap.Config.ARGB_8888)
        val logoBgCanvas = Canvas(logoBgBitmap)
        // Filling with white first means any transparent parts of the logo end up white, not
        // unfilled.
        logoBgCanvas.drawColor(Color.WHITE)
        logoBgCanvas.drawBitmap(logoBitmapScaled, 0f, 0f, null)
        val qrCanvas = Canvas(qrBitmap)
        qrCanvas.drawBitmap(logoBgBitmap, (qrSize * 3 / 8).toFloat(), (qrSize * 3 / 8).toFloat(), null)
        
        val canvas = Canvas(backgroundBitmap)
        // 计算二维码的绘制位置
        val sx = (backgroundBitmap.width - qrSize) / 2.0f
        // The code is centred horizontally but placed high. For example, a height of 1600 gives
        // (1600 − 420) / 4.1 ≈ 287.8 px from the top.
        val sy = (backgroundBitmap.height - qrSize) / 4.1f
        // 将已经处理好的二维码绘制到背景图中
        canvas.drawBitmap(qrBitmap, sx, sy, null)

        // A millisecond timestamp gives each save a new file name.
        val fileName = "${System.currentTimeMillis()}.png"
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH is only set on Android Q (API 29) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = applicationContext.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        try {
            uri?.let {
                val outputStream = resolver.openOutputStream(it)
                // use closes the stream after compress, even if writing throws.
                outputStream?.use { stream ->
                    backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                }
            }
            Toaster.show(R.string.save_contact_success)
        } catch (e: IOException) {
            Toaster.showLong(R.string.save_contact_failed)
            e.printStackTrace()
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}

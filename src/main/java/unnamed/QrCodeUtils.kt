/*
 * Helpers for a share screen and for device checks. They build QR bitmaps with ZXing, composite
 * one with a logo onto a background image, and save a bitmap as a PNG in the cache directory.
 * Other functions give device risk flags, a signature hash, resource lookup and small stream and
 * string utilities. The functions keep no state; getDeviceRiskFlags combines the emulator and root
 * checks, and isRooted itself calls isEmulator.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Debug
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.ui.menu.ShareActivity
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Scanner
import kotlin.math.roundToInt

/**
 * Lookup table for bytesToHex that maps a value from 0 to 15 to its lowercase hex digit.
 */
@JvmField
val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * 保存分享图片到缓存目录
 */
fun saveShareImage(context: ShareActivity, bitmap: Bitmap): File? {
    val savePath = File(context.applicationContext.cacheDir, "images")
    if (!savePath.exists()) {
        savePath.mkdirs()
    }

    // 保存 bitmap
    val file = File(savePath, "cybercube_share.png")
    // The file name is fixed, so each call overwrites the previous image. The bitmap is recycled
    // in finally whether or not the write succeeds, so callers must not use it afterwards. An
    // IOException gives null.
    try {
        // 开启文件输出流
        FileOutputStream(file).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
    } catch (e: IOException) {
        e.printStackTrace()
        return null
    } finally {
        bitmap.recycle()
    }
    return file
}

/**
 * 获取设备总内存
 */
@Synchronized
fun getTotalMemory(context: Context): Long {
    val info = ActivityManager.MemoryInfo()
    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
    return info.totalMem
}

/**
 * 关闭流，忽略异常
 */
fun closeQuietly(closeable: Closeable?) {
    if (closeable != null) {
        try {
            // Only IOException is swallowed; any other exception from close still propagates.
            closeable.close()
        } catch (e: IOException) {
            // 忽略关闭异常
        }
    }
}

/**
 * 生成 二维码 bitmap
 */
fun createQrBitmap(url: String): Bitmap? {
    var mBitmap: Bitmap? = null
    try {
        val content = url
        // The loop sizes the bitmap from the matrix's own width and height. A WriterException is
        // printed, and null is returned.
        val expectWidth = 200
        val expectHeight = 200
        val qrCodeWriter = QRCodeWriter()
        val bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, expectWidth, expectHeight)
        val width = bitMatrix.width
        val height = bitMatrix.height
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        for (x in 0 until width) {
            for (y in 0 until height) {
                mBitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
    } catch (e: WriterException) {
        e.printStackTrace()
    }
    return mBitmap
}

/**
 * 创建带本地背景图的分享二维码
 */
@Throws(WriterException::class)
fun createShareQrCode(context: ShareActivity, url: String): Bitmap {
    // 加载背景图片
    val background = BitmapFactory.decodeResource(context.resources, R.drawable.qrcode_share_bg)
        .copy(Bitmap.Config.ARGB_8888, true)

    // 计算二维码尺寸
    val qrSize = (background.width / 3 * 1.90).roundToInt()

    // 生成二维码（高纠错等级）
    val hints = hashMapOf<EncodeHintType, Any>().apply {
        // High error correction lets the code still scan after its centre is blanked for the logo.
        put(EncodeHintType.CHARACTER_SET, "UTF-8")
        put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
        put(EncodeHintType.MARGIN, 1)
    }
    val writer = MultiFormatWriter();
    // qrSize is the background width integer-divided by 3, then scaled by 1.90: a 900 px
    // background gives 300 * 1.90 = 570.
    val matrix = writer.encode(url, BarcodeFormat.QR_CODE, qrSize, qrSize, hints)

    // 创建二维码位图，中间留白放置Logo
    val qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.RGB_565)
    for (x in 0 until qrSize) {
        for (y in 0 until qrSize) {
            qrBitmap.setPixel(x, y, when {
                // The middle quarter is forced white: for qrSize 570 this covers x and y from 213
                // (570*3/8) up to 356 (570*5/8), exclusive.
                matrix[x, y] && !(x in (qrSize * 3 / 8) until (qrSize * 5 / 8) &&
                        y in (qrSize * 3 / 8) until (qrSize * 5 / 8)) -> Color.BLACK
                else -> Color.WHITE
            })
        }
    }

    // 创建Logo白色背景
    val logoSize = qrSize / 4
    // The logo is scaled to qrSize / 4 (142 for 570) and drawn on a white square. It is placed at
    // the same 3/8 offset, so it covers 213 to 354 inside the blanked area.
    val logoBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.logo_share).let { original ->
       Bitmap.createScaledBitmap(original, logoSize, logoSize, false)
    }
    val circularLogo = Bitmap.createBitmap(logoSize, logoSize, Bitmap.Config.ARGB_8888).apply {
        Canvas(this).apply {
            drawColor(Color.WHITE)
            drawBitmap(logoBitmap, 0f, 0f, null)
        }
    }

    // 合成Logo到二维码
    val canvas = Canvas(qrBitmap)
    canvas.drawBitmap(circularLogo, (qrSize * 3 / 8).toFloat(), (qrSize * 3 / 8).toFloat(), null)

    // 计算在背景图的位置（居中偏下）
    val left = (background.width - qrSize) / 2f
    // The code is centred horizontally. Vertically it sits lower: a 1600 px tall background with
    // qrSize 570 gives top = 1030 / 3 * 2.3 ≈ 790.
    val top = (background.height - qrSize) / 3f * 2.3f

    // 绘制二维码到背景
    val finalCanvas = Canvas(background)
    finalCanvas.drawBitmap(qrBitmap, left, top, null)

    return background
}

/**
 * 设备风险标记：1 模拟器，2 已 root，4 调试器
 */
fun getDeviceRiskFlags(): Int {
    // The bits combine, so an emulator with a debugger attached gives 1 or 4 = 5.
    var flags = if (isEmulator()) 1 else 0
    if (isRooted()) {
        flags = flags or 2
    }
    return if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) flags or 4 else flags
}

/**
 * 获取应用签名的 SHA1 值，签名不唯一时返回 null
 */
@Throws(PackageManager.NameNotFoundException::class)
fun getPackageSignatureSha1(context: Context, packageName: String?): ByteArray? {
    val info = context.packageManager.getPackageInfo(packageName, 64)
    val signatures = info.signatures
    // Only a package with exactly one signature is hashed. The digest is requested at most twice,
    // and null is returned if neither attempt yields one.
    if (signatures != null && signatures.size == 1) {
        var digest: MessageDigest? = null
        for (attempt in 0 until 2) {
            try {
                digest = MessageDigest.getInstance("SHA1")
                if (digest != null) {
                    break
                }
            } catch (e: NoSuchAlgorithmException) {
                // 重试
            }
        }
        if (digest == null) {
            return null
        }
        return digest.digest(signatures[0].toByteArray())
    }
    return null
}

/**
 * 按名称查找资源 id
 */
fun getResourceIdentifier(context: Context, name: String?, type: String?): Int {
    val resources = context.resources
    val icon = context.applicationContext.applicationInfo.icon
    // The package comes from the app icon's resource package. It falls back to the app's own
    // package when the icon is absent, cannot be resolved, or belongs to "android". getIdentifier
    // returns 0 when nothing matches.
    val resourcePackageName: String = if (icon > 0) {
        try {
            val packageName = context.resources.getResourcePackageName(icon)
            if ("android" == packageName) context.packageName else packageName
        } catch (e: Resources.NotFoundException) {
            context.packageName
        }
    } else {
        context.packageName
    }
    return resources.getIdentifier(name, type, resourcePackageName)
}

/**
 * 字节数组转小写十六进制字符串
 */
fun bytesToHex(bytes: ByteArray): String {
    val chars = CharArray(bytes.size * 2)
    for (index in bytes.indices) {
        val value = bytes[index].toInt()
        val position = index * 2
        // Masking with 0xff before the shift keeps sign bits out: byte 0x3A gives "3a", and byte
        // -1 gives "ff".
        chars[position] = HEX_DIGITS[(value and 0xff) ushr 4]
        chars[position + 1] = HEX_DIGITS[value and 0xf]
    }
    return String(chars)
}

/**
 * 是否模拟器
 */
fun isEmulator(): Boolean {
    // Returns true when the product contains "sdk" or the hardware contains either listed name.
    if (!Build.PRODUCT.contains("sdk")) {
        val hardware = Build.HARDWARE
        if (!hardware.contains("goldfish") && !hardware.contains("ranchu")) {
            return false
        }
    }
    return true
}

/**
 * 是否已 root
 */
fun isRooted(): Boolean {
    val emulator = isEmulator()
    val tags = Build.TAGS
    // The test-keys tag and the su file count only off an emulator; the Superuser.apk file counts
    // on any device.
    if (!emulator && tags != null && tags.contains("test-keys")) {
        return true
    }
    if (File("/system/app/Superuser.apk").exists()) {
        return true
    }
    val su = File("/system/xbin/su")
    return !emulator && su.exists()
}

/**
 * 请求方法是否允许携带请求体
 */
fun permitsRequestBody(method: String): Boolean {
    // The check is case-sensitive, so only upper-case GET and HEAD are refused.
    return method != "GET" && method != "HEAD"
}

/**
 * 读取整个输入流为字符串
 */
fun readStreamFully(stream: FileInputStream): String {
    // The \A delimiter matches only at the start of input, so a single next() returns the whole
    // stream; an empty stream gives "".
    val scanner = Scanner(stream).useDelimiter("\\A")
    return if (scanner.hasNext()) scanner.next() else ""
}

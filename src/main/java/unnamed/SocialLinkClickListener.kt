/*
 * Handles the anti-lost screen's buttons by platform code. Code 0 closes the screen, and any code
 * above 4 saves the screen's QR code to the gallery. Codes 1 through 4 each try to open an account
 * page in one specific social app through a deep link pinned to that app's package. If the package
 * lookup or the launch throws, the catch opens the matching web page with AppUtils.openUrl and
 * logs the stack trace.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.allanix.asgqdazqwka7.ui.menu.AntiLostActivity

class SocialLinkClickListener(
    val activity: AntiLostActivity,
    val platform: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (platform) {
            0 -> activity.finish()

            // Open in the installed app, otherwise fall back to the web page
            1 -> try {
                // This throws when the app is not installed, which skips straight to the browser
                // fallback.
                activity.packageManager.getPackageInfo("com.facebook.katana", 0)
                val uri = Uri.parse("fb://facewebmodal/f?href=https://facebook.com/exampleapp")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // setPackage pins the deep link to this app, so no other handler receives it.
                intent.setPackage("com.facebook.katana")
                // These flags open the target as a separate document task rather than stacking it
                // on this screen's task.
                intent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                // This case wraps the intent in a chooser, while cases 2 and 4 start it directly.
                activity.startActivity(Intent.createChooser(intent, "Open Facebook"))
            } catch (e: Exception) {
                AppUtils.openUrl(activity, "https://facebook.com/exampleapp")
                e.printStackTrace()
            }

            2 -> try {
                activity.packageManager.getPackageInfo("com.twitter.android", 0)
                val uri = Uri.parse("twitter://user?screen_name=exampleapp")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.twitter.android")
                intent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                activity.startActivity(intent)
            } catch (e: Exception) {
                AppUtils.openUrl(activity, "https://x.com/exampleapp")
                e.printStackTrace()
            }

            3 -> try {
                activity.packageManager.getPackageInfo("com.instagram.android", 0)
                val uri = Uri.parse("http://instagram.com/_u/exampleapp")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.instagram.android")
                intent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                activity.startActivity(Intent.createChooser(intent, "Open Instagram"))
            } catch (e: Exception) {
                AppUtils.openUrl(activity, "https://instagram.com/exampleapp")
                e.printStackTrace()
            }

            4 -> try {
                activity.packageManager.getPackageInfo("org.telegram.messenger", 0)
                val uri = Uri.parse("tg://resolve?domain=exampleapp")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("org.telegram.messenger")
                intent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                activity.startActivity(intent)
            } catch (e: Exception) {
                AppUtils.openUrl(activity, "https://t.me/exampleapp")
                e.printStackTrace()
            }

            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 (API 29) and later, the save runs without requesting storage
                // permission.
                activity.saveQrCodeToGallery() // 直接执行保存
            } else {
                // Android 9或更低：检查权限
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Nothing is saved on this click. Saving after the user grants permission
                    // depends on the activity handling the permission result with request code 1.
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1,
                    )
                } else {
                    activity.saveQrCodeToGallery()
                }
            }
        }
    }
}

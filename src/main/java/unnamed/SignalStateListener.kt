package unnamed

import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import com.allanix.asgqdazqwka7.ui.menu.NetworkTestActivity

/**
 * Keeps the network test screen's mobile signal fields current: mobAsu the ASU value, mobDbm
 * the dBm value, mobLevel the level (0 to 4) and mobLevelValue the level in words.
 */
@Suppress("DEPRECATION")
class SignalStateListener(private val activity: NetworkTestActivity) : PhoneStateListener() {
    override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
        super.onSignalStrengthsChanged(signalStrength)
        if (signalStrength == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val cell = signalStrength.cellSignalStrengths.firstOrNull()
            if (cell != null) {
                activity.mobAsu = cell.asuLevel
                activity.mobDbm = cell.dbm
            }
        } else {
            // GSM reports ASU; its dBm is -113 + 2 * ASU.
            val asu = signalStrength.gsmSignalStrength
            activity.mobAsu = asu
            activity.mobDbm = -113 + 2 * asu
        }
        val level = signalStrength.level
        activity.mobLevel = level
        activity.mobLevelValue = when (level) {
            4 -> "great"
            3 -> "good"
            2 -> "moderate"
            1 -> "poor"
            else -> "none"
        }
    }
}

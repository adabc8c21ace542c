/*
 * Reads optional session settings from the application's manifest meta-data. Each property returns
 * null when its key is absent, and resetSession does nothing.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class SessionConfigProvider(context: Context) : SessionConfigSource {
    /**
     * When the package has no meta-data, Bundle.EMPTY is used, so every getter below returns null.
     */
    val metaData: Bundle = context.packageManager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA,
    ).metaData ?: Bundle.EMPTY

    override val isSessionsEnabled: Boolean?
        get() {
            // The containsKey check keeps an absent key apart from false, since getBoolean returns
            // false for a missing key.
            if (metaData.containsKey("firebase_sessions_enabled")) {
                return metaData.getBoolean("firebase_sessions_enabled")
            }
            return null
        }

    override val sessionRestartTimeout: Duration?
        get() {
            if (metaData.containsKey("firebase_sessions_sessions_restart_timeout")) {
                val timeoutValue = metaData.getInt("firebase_sessions_sessions_restart_timeout")
                // The stored integer counts seconds; for example, 1800 becomes a 30-minute
                // Duration.
                return timeoutValue.toDuration(DurationUnit.SECONDS)
            }
            return null
        }

    override val samplingRate: Double?
        get() {
            if (metaData.containsKey("firebase_sessions_sampling_rate")) {
                return metaData
                    .getDouble("firebase_sessions_sampling_rate")
            }
            return null
        }

    override suspend fun resetSession() {
        // Nothing to reset for Bundle.
    }
}

/*
 * One class implements several small callback interfaces and the V2Ray VPN service support set,
 * and the companion exposes many shared instances of it under role names. Most interface methods
 * are stateless defaults. Bitmaps are allocated fresh and recycled rather than pooled, memory
 * trimming does nothing, and key lookup returns null. The V2Ray callbacks reach the running
 * CubeVpnService through V2RayController.serviceRef, and they fall back to fixed return values
 * when that reference is unset or empty. Settings parsing turns a JSON object into a
 * SettingsSnapshot, filling defaults for missing keys.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.service.CubeVpnService
import com.allanix.asgqdazqwka7.service.V2RayController
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.MessageDigest
import libv2ray.V2RayVPNServiceSupportsSet
import org.json.JSONException
import org.json.JSONObject

/** Shared default implementations of several callbacks, including the V2Ray service callback. */
class CubeCallbacks : BitmapStore, SettingsTransform, DigestUpdater, ByteArrayCopier, KeyResolver,
    V2RayVPNServiceSupportsSet, MemoryTrimmer {

    /**
     * Every field is a distinct object with identical behaviour, because the constructor keeps no
     * state; the names only tell callers which role an instance serves.
     */
    companion object {
        @JvmField
        val BITMAP_STORE = CubeCallbacks(0)

        @JvmField
        val COMPONENT_CREATOR = CubeCallbacks(0)

        @JvmField
        val SETTINGS_TRANSFORM = CubeCallbacks(0)

        @JvmField
        val REGISTRAR_PROCESSOR = CubeCallbacks(0)

        @JvmField
        val DIGEST_UPDATER = CubeCallbacks(0)

        @JvmField
        val VALUE_SUPPLIER = CubeCallbacks(0)

        @JvmField
        val KEY_RESOLVER = CubeCallbacks(0)

        @JvmField
        val HOST_LOOKUP = CubeCallbacks(0)

        @JvmField
        val REQUEST_AUTHENTICATOR = CubeCallbacks(0)

        @JvmField
        val RESULT_PASS_THROUGH = CubeCallbacks(0)

        @JvmField
        val LOADER_FACTORY = CubeCallbacks(0)

        @JvmField
        val TIME_SOURCE = CubeCallbacks(0)

        @JvmField
        val MEMORY_TRIMMER = CubeCallbacks(0)

        @JvmField
        val FALLBACK_HANDLER = CubeCallbacks(0)

        @JvmField
        val DEFAULT_BEHAVIOR = CubeCallbacks(0)

        @JvmField
        val SHARED_DEFAULTS = CubeCallbacks(0)

        @JvmStatic
        fun getApplication(): CubeApplication = CubeApplication.instance

        @JvmStatic
        fun getAppLiveData(): MutableLiveData<*> = CubeApplication.isCubeRunning

        /** Removes every entry of the given preferences. */
        @JvmStatic
        fun clearPreferences(preferences: SharedPreferences) {
            // Keys are removed one by one through a single editor. apply updates the in-memory
            // preferences at once and writes the file asynchronously.
            val editor = preferences.edit()
            for (key in preferences.all.keys) {
                editor.remove(key)
            }
            editor.apply()
        }

        /**
         * The key is formatted into the file name, so each key gets its own preferences file; a
         * null key yields a name ending in "null". Mode 0 is MODE_PRIVATE.
         */
        @JvmStatic
        fun getSignInSessionPreferences(context: Context, key: String?): SharedPreferences =
            context.getSharedPreferences(
                String.format("com.google.firebase.auth.internal.browserSignInSessionStore.%s", key), 0
            )
    }

    /**
     * Nothing is kept for reuse: the pixels are freed at once, so callers must not touch the
     * bitmap after putting it.
     */
    override fun put(bitmap: Bitmap) {
        bitmap.recycle()
    }

    /**
     * Both get and getDirty allocate a new bitmap on every call.
     */
    override fun get(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * This throws if the range exceeds source. A length of 0 yields an empty array.
     */
    override fun copyFrom(source: ByteArray, sourceOffset: Int, length: Int): ByteArray {
        // For example, copyFrom([1,2,3,4], 1, 2) allocates two bytes and returns [2,3].
        val target = ByteArray(length)
        System.arraycopy(source, sourceOffset, target, 0, length)
        return target
    }

    override fun updateDigest(digest: ByteArray?, message: Any?, algorithm: MessageDigest?) {}

    override fun getDirty(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun resolveKey(section: String?, key: String?): String? {
        return null
    }

    @Throws(JSONException::class)
    override fun buildFromJson(settingsController: CubeCallbacks, settingsJson: JSONObject): SettingsSnapshot {
        // Missing keys fall back to these defaults: version 0, cache duration 3600 seconds, 10
        // uploads per minute, backoff base 1.2 and a step of 60 seconds.
        val settingsVersion = settingsJson.optInt("settings_version", 0)
        val defaultExpirationDuration = settingsJson.optInt("cache_duration", 60 * 60)
        val onDemandUploadRatePerMinute = settingsJson.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase = settingsJson.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDurationSeconds = settingsJson.optInt("on_demand_backoff_step_duration_seconds", 60)
        // Without a "session" object, the event limit comes from an empty object and is 8, the
        // same as when the object lacks the key.
        val sessionData = if (settingsJson.has("session")) {
            SessionLimits(settingsJson.getJSONObject("session").optInt("max_custom_exception_events", 8))
        } else {
            SessionLimits(JSONObject().optInt("max_custom_exception_events", 8))
        }
        // "features" is required, since getJSONObject throws the declared JSONException when it is
        // absent.
        val featuresData = settingsJson.getJSONObject("features")
        val featureFlagData = FeatureToggles(
            featuresData.optBoolean("collect_reports", true),
            featuresData.optBoolean("collect_anrs", false),
            featuresData.optBoolean("collect_build_ids", false)
        )
        // An explicit "expires_at" is used as given. Otherwise expiry is now plus the cache
        // duration in milliseconds; the default 3600 adds 3,600,000 ms, and the Long
        // multiplication keeps large durations from overflowing Int.
        val expiresAtMillis =
            if (settingsJson.has("expires_at"))
                settingsJson.optLong("expires_at")
            else
                System.currentTimeMillis() + defaultExpirationDuration.toLong() * 1000L

        return SettingsSnapshot(
            expiresAtMillis,
            sessionData,
            featureFlagData,
            onDemandUploadRatePerMinute,
            onDemandBackoffBase,
            onDemandBackoffStepDurationSeconds
        )
    }

    override fun trimMemory(level: Int) {}

    override fun clearMemory() {}

    /**
     * A NullPointerException from the system resolver is rethrown as UnknownHostException, with
     * the original as its cause, so callers handle a single failure type.
     */
    fun lookupHost(hostname: String): List<InetAddress?> {
        try {
            return InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            val unknownHost = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            unknownHost.initCause(e)
            throw unknownHost
        }
    }

    /**
     * Status messages are only logged, and 0 is returned regardless.
     */
    override fun onEmitStatus(pid: Long, message: String?): Long {
        AppLogger.log("V2RayCallback onEmitStatus...")

        return 0
    }

    override fun prepare(): Long {
        AppLogger.log("V2RayCallback prepare...")

        return 0
    }

    /**
     * With no service held it reports true without protecting anything. Otherwise the descriptor
     * is narrowed to Int and passed to the service's protect.
     */
    override fun protect(fd: Long): Boolean {
        AppLogger.log("V2RayCallback protect...")
        val service = V2RayController.serviceRef?.get() ?: return true

        return (service as CubeVpnService).protect(fd.toInt())
    }

    /**
     * Returns 0 after setupTunnel completes, and -1 when no service is held or setup throws; the
     * config string is not read.
     */
    override fun setup(config: String): Long {
        AppLogger.log("V2RayCallback setup...")
        val service = V2RayController.serviceRef?.get() ?: return -1

        return try {
            (service as CubeVpnService).setupTunnel()
            System.currentTimeMillis()

            0
        } catch (e: Exception) {
            AppLogger.log(e.toString())
            -1
        }
    }

    /**
     * Unlike setup, it returns -1 before logging when the service is absent. Any exception from
     * stopTunnel is logged and turned into -1.
     */
    override fun shutdown(): Long {
        val service = V2RayController.serviceRef?.get() ?: return -1

        AppLogger.log("V2RayCallback shutdown...")
        return try {
            (service as CubeVpnService).stopTunnel(true)
            0
        } catch (e: Exception) {
            AppLogger.log(e.toString())
            -1
        }
    }

    /**
     * Both constructors build the same stateless object, and the Int argument is ignored.
     */
    constructor()

    constructor(i: Int)
}

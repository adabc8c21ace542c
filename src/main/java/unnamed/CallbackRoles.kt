/*
 * Declares small one-method callback interfaces and the immutable settings value classes that a
 * settings transform builds from JSON. One object can implement several of these roles at once.
 * Each typealias is only another name for an existing type, so values pass between the two names
 * without conversion.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import java.security.MessageDigest
import org.json.JSONObject

// The small callback roles that the shared DialogFactory and CubeCallbacks instances serve.

interface LogReader {
    fun readLog(): String?
}

interface LogWriter {
    fun writeLog(timestamp: Long, message: String)
}

interface LogCloser {
    fun closeLog()
}

interface ByteArrayCopier {
    fun copyFrom(bs: ByteArray, startIndex: Int, endIndex: Int): ByteArray
}

interface BitmapStore {
    fun put(bitmap: Bitmap)

    fun get(width: Int, height: Int, config: Bitmap.Config?): Bitmap

    fun getDirty(width: Int, height: Int, config: Bitmap.Config?): Bitmap
}

interface MemoryTrimmer {
    fun trimMemory(level: Int)

    fun clearMemory()
}

interface DigestUpdater {
    fun updateDigest(digest: ByteArray?, message: Any?, algorithm: MessageDigest?)
}

interface KeyResolver {
    fun resolveKey(section: String?, key: String?): String?
}

/** Turns a settings JSON object into Settings. */
interface SettingsJsonTransform {
    /**
     * The transform receives the CubeCallbacks instance along with the JSON, so it can draw on it
     * while building.
     */
    fun buildFromJson(callbacks: CubeCallbacks, json: JSONObject): Settings
}

class SessionSettings(val maxCustomExceptionEvents: Int)

class FeatureFlags(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)

/**
 * All fields are read-only vals set in the constructor, so changed settings mean a new Settings
 * instance.
 */
class Settings(
    val expiresAtMillis: Long,
    val sessionData: SessionSettings,
    val featureFlags: FeatureFlags,
    val onDemandUploadRatePerMinute: Double,
    val onDemandBackoffBase: Double,
    val onDemandBackoffStepDurationSeconds: Int,
)

// The same settings types under the names CubeCallbacks uses.
typealias SettingsTransform = SettingsJsonTransform
typealias SettingsSnapshot = Settings
typealias SessionLimits = SessionSettings
typealias FeatureToggles = FeatureFlags

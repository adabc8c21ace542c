package unnamed

import android.util.Base64
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

/**
 * Keys and values of the SECURITY store are kept encoded, so the stored file does not show the
 * end times and modes in plain text. Every writer goes through this encoding (KeyValueStore, and
 * HomeClickListener, which writes ROUTE_MODE into the store directly).
 */
object EncryptedKv {
    fun encode(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun decode(encoded: String): String =
        String(Base64.decode(encoded, Base64.NO_WRAP), Charsets.UTF_8)
}

class KeyValueStore(val mmkv: MMKV) {
    /** Plain key -> encoded key, so each key is encoded once. */
    val keyCache = ConcurrentHashMap<String, Any>()

    private fun storedKey(key: String): String =
        keyCache.getOrPut(key) { EncryptedKv.encode(key) } as String

    fun getString(key: String, defaultValue: String): String {
        val encoded = mmkv.decodeString(storedKey(key), null) ?: return defaultValue
        return EncryptedKv.decode(encoded)
    }

    fun putString(key: String, value: String) {
        mmkv.putString(storedKey(key), EncryptedKv.encode(value))
    }

    /** A missing or unreadable value reads as 0. */
    fun getLong(key: String): Long = getString(key, "0").toLongOrNull() ?: 0L

    fun putLong(key: String, value: Long) {
        putString(key, value.toString())
    }

    fun remove(key: String) {
        mmkv.remove(storedKey(key))
    }
}

// Stand-in for the MMKV key-value library (native only): each mmkvWithID id is one SharedPreferences file.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun decodeInt(key: String, defaultValue: Int): Int =
        (prefs.all[key] as? Number)?.toInt() ?: defaultValue

    fun decodeLong(key: String, defaultValue: Long): Long =
        (prefs.all[key] as? Number)?.toLong() ?: defaultValue

    fun decodeBool(key: String, defaultValue: Boolean): Boolean =
        prefs.all[key] as? Boolean ?: defaultValue

    fun decodeString(key: String, defaultValue: String?): String? =
        prefs.all[key] as? String ?: defaultValue

    /** Reads back a value written by encode(key, Parcelable) through the class's CREATOR. */
    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val encoded = prefs.getString(key, null) ?: return null
        val bytes = Base64.decode(encoded, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = tClass.getField("CREATOR").get(null) as Parcelable.Creator<T>
            creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun encode(key: String, value: Parcelable?): Boolean {
        if (value == null) {
            return prefs.edit().remove(key).commit()
        }
        val parcel = Parcel.obtain()
        return try {
            value.writeToParcel(parcel, 0)
            prefs.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit()
        } finally {
            parcel.recycle()
        }
    }

    fun putString(key: String, value: String?): MMKV {
        encode(key, value)
        return this
    }

    fun remove(key: String): MMKV {
        prefs.edit().remove(key).commit()
        return this
    }

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2

        private var appContext: Context? = null
        private val instances = HashMap<String, MMKV>()

        /** Returns the storage root, as the library does. */
        @JvmStatic
        fun initialize(context: Context): String {
            appContext = context.applicationContext ?: context
            synchronized(instances) { instances.clear() }
            // Only the path is returned here and nothing is written under it, because
            // SharedPreferences keeps its files in the app's shared_prefs directory, unlike MMKV,
            // which stores its data in this folder.
            return appContext!!.filesDir.absolutePath + "/mmkv"
        }

        /**
         * The mode is ignored in this stub, so MULTI_PROCESS_MODE gives the same per-process
         * SharedPreferences as SINGLE_PROCESS_MODE, unlike MMKV, which keeps a multi-process
         * instance consistent across processes.
         */
        @JvmStatic
        fun mmkvWithID(mmapID: String, mode: Int): MMKV = synchronized(instances) {
            instances.getOrPut(mmapID) {
                val context = checkNotNull(appContext) { "MMKV.initialize() was not called" }
                MMKV(context.getSharedPreferences(mmapID, Context.MODE_PRIVATE))
            }
        }
    }
}

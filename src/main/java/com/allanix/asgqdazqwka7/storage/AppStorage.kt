/*
 * Keeps the app's persisted state in four MMKV stores. Each store is opened lazily by ID in
 * multi-process mode. Typed getters decode on every access and fall back to a default when a key
 * is missing. Server results are stored as Parcelables, list values as a "||"-joined string or as
 * Gson JSON, and security values go through a KeyValueStore wrapper. The functions near the end
 * return the same stores and values under other names.
 */
package com.allanix.asgqdazqwka7.storage

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allanix.asgqdazqwka7.model.LineInfo
import com.allanix.asgqdazqwka7.model.ProductInfo
import com.allanix.asgqdazqwka7.model.ShareInfo
import com.allanix.asgqdazqwka7.model.SystemConf
import com.tencent.mmkv.MMKV
import unnamed.KeyValueStore

object AppStorage {

    /**
     * Each store is opened the first time its property is used, not when AppStorage loads.
     */
    val mainStorage by lazy {
        MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE)
    }

    val serverStorage by lazy {
        MMKV.mmkvWithID("SERVER_CONFIG", MMKV.MULTI_PROCESS_MODE)
    }

    val settingsStorage by lazy {
        MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE)
    }

    private val securityStorage by lazy {
        MMKV.mmkvWithID("SECURITY", MMKV.MULTI_PROCESS_MODE)
    }


    /**
     * This is built when the AppStorage object initializes, so the SECURITY store is opened as
     * soon as AppStorage is first referenced, unlike the other stores.
     */
    val securityKv: KeyValueStore = KeyValueStore(securityStorage)
    val userType: Int?
        get() = settingsStorage?.decodeInt("USER_TYPE", 0)

    val lineInfo: LineInfo.Result?
        get() = serverStorage?.decodeParcelable("LINE_INFO_LIST", LineInfo.Result::class.java)
    val productInfo: ProductInfo.Result?
        get() = serverStorage?.decodeParcelable("PRODUCT_INFO", ProductInfo.Result::class.java)
    val shareInfo: ShareInfo.Result?
        get() = serverStorage?.decodeParcelable("SHARE_INFO", ShareInfo.Result::class.java)

    val shareCode: String?
        get() = settingsStorage?.decodeString("SHARE_CODE", "")

    val recommendCode: String?
        get() = settingsStorage?.decodeString("RECOMMEND_CODE", "")

    val installTime: Long?
        get() = settingsStorage?.decodeLong("INSTALL_TIME", 0)

    val healthCheckDomain: String?
        get() = mainStorage?.decodeString("HEALTH_CHECK_DOMAIN", "")
    val clientId: String?
        get() = settingsStorage?.decodeString("CLIENT_ID", "")
    val userToken: String?
        get() = settingsStorage?.decodeString("USER_TOKEN", "")
    val userName: String?
        get() = settingsStorage?.decodeString("USER_NAME", "")
    /** How the user logged in: 1 with an SMS code, anything else with a password. */
    fun getLoginType(): Int? = settingsStorage?.decodeInt("LOGIN_TYPE", 0)
    /** The heading of the invite screen. */
    fun getShareTitle(): String? = settingsStorage?.decodeString("SHARE_TITLE", "")
    val userLevel: Int?
        get() = settingsStorage?.decodeInt("USER_LEVEL", 0)
    val autoConfigure: String?
        get() = mainStorage?.decodeString("AUTO_CONFIGURE", "")
    val selectedServer: String?
        get() = mainStorage?.decodeString("SELECTED_SERVER", "")
    val selectedNodeId: Int?
        get() = mainStorage?.decodeInt("SELECTED_NODE_ID", 0)

    val memberEndTime : Long
        get() = securityKv.getLong("MEMBER_END_TIME")
    val localEndTime : Long
        get() = securityKv.getLong("LOCAL_END_TIME")
    /**
     * Splits the stored string on the literal "||", so "a.com||b.com" gives [a.com, b.com], while
     * a missing or empty value gives an empty list. A new list is built on each read, so changing
     * it does not change storage.
     */
    val androidDomains: MutableList<String>
        get() {
            val domains = settingsStorage.decodeString("android_domain", null)
            return if (domains.isNullOrEmpty()) {
                mutableListOf()
            } else {
                domains.split("||").toMutableList()
            }
        }

    val menuList: List<SystemConf.Menu>?
        get() {
        val jsonMenus = settingsStorage?.decodeString("MENU_LIST", null)
            return if (jsonMenus.isNullOrEmpty()) {
                null
            } else {
                // The TypeToken keeps the element type, so Gson builds SystemConf.Menu objects
                // rather than generic maps; malformed JSON makes fromJson throw.
                val types = object : TypeToken<List<SystemConf.Menu>>() {}.type
                Gson().fromJson<List<SystemConf.Menu>>(jsonMenus, types)
            }
        }

    /**
     * Writes to the same key that lineInfo reads, so the getter returns this value afterwards.
     */
    fun saveLineInfo(data: LineInfo.Result) {
        serverStorage?.encode("LINE_INFO_LIST", data)
    }

    /**
     * Returns null until saveSelectedLine has stored a name under USE_SERVER_INFO.
     */
    fun getSelectedLine(): String? = settingsStorage?.decodeString("USE_SERVER_INFO", null)
    fun saveSelectedLine(serverName: String) {
        settingsStorage?.encode("USE_SERVER_INFO", serverName)
    }

    /**
     * The key is appended without a separator, so key "7" reads IS_RECOMM_REMIND7; a missing entry
     * gives false.
     */
    fun getRecommendRemind(key : String): Boolean? {
        return settingsStorage?.decodeBool("IS_RECOMM_REMIND${key}", false)
    }

    fun getUsedTimeOf(key : String) : Long {
        return securityKv.getLong("USED_TIME_OF${key}")
    }
    /**
     * The value is stored as a string; the default "1" and any non-integer value, such as "abc",
     * both give 1.
     */
    val routeMode: Int
        get() = (securityKv.getString("ROUTE_MODE", 1.toString())).toIntOrNull() ?: 1

    /** Makes sure MMKV is set up (CubeApplication does it at start; a repeat call is harmless). */
    fun initialize() {
        MMKV.initialize(com.allanix.asgqdazqwka7.CubeApplication.instance)
    }

    // The names the other files use for the stores and values above.
    fun mmkv() = settingsStorage
    fun settings() = settingsStorage
    fun userMmkv() = settingsStorage
    fun getUserMmkv() = settingsStorage
    fun getNodeMmkv() = mainStorage
    val keyValueStore get() = securityKv
    val kvStore get() = securityKv
    val store get() = securityKv
    fun getLineResult() = lineInfo
    fun getUsedTime(key: String) = getUsedTimeOf(key)

    fun clearMainRefreshTime() {
        settingsStorage?.remove("MAIN_REFRESH_TIME")
    }
}

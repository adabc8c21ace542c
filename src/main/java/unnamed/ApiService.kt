/*
 * Retrofit builds the implementation of these fifteen endpoints from the annotations. Each method
 * only returns a Call and sends nothing until that Call is executed or enqueued. Bodies go out as
 * the RequestBody values they are given, and replies come back as raw ResponseBody, so no
 * converter touches either side and the caller does all encoding and decryption. Every method
 * takes the same fourteen headers in the same order, except nodeInfo, which adds flag.
 */
package unnamed

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The app's API. Every call is a POST to entity/<name> whose body is the encrypted JSON of the
 * parameters (ApiUtils.encryptRequest). The per-request key n and the common values travel in
 * clear as headers named like the parameter keys; the reply is the JSON encrypted with the same n.
 */
interface ApiService {
    /**
     * The Kotlin parameter names are not the wire names. versionName goes out as version, caller
     * as package_name, installed as install_time, time as request_time, system as platform,
     * systemInfo as device_brand and protocol as protocols.
     */
    @POST("entity/login")
    fun login(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * All fourteen header parameters are String and are matched by position. Two swapped
     * arguments, such as uuid and code, therefore still compile and are sent under each other's
     * names.
     */
    @POST("entity/signup")
    fun signup(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * The parameters are non-null, so every header is always sent. Retrofit skips a header only
     * when its value is null, so an empty string goes out as an empty header.
     */
    @POST("entity/sendOtp")
    fun sendOtp(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * When the Call is enqueued with ContinuationCallback, any HTTP reply, including an error
     * status, resumes the caller through onResponse. Only a transport failure, such as a timeout,
     * resumes it with an exception.
     */
    @POST("entity/sendEmailOtp")
    fun sendEmailOtp(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * The ResponseBody wraps an open stream, so it can be read only once. Reading it fully with
     * string() also closes it, while a body that is never read or closed holds on to its
     * connection.
     */
    @POST("entity/verifyEmailOtp")
    fun verifyEmailOtp(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path, which must end
     * with a slash. A leading slash would resolve from the host root instead.
     */
    @POST("entity/resetPwd")
    fun resetPwd(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * A Call can be executed or enqueued only once. Running the same request again, for example
     * after a failure, needs call.clone() or a new call to this method.
     */
    @POST("entity/changePwd")
    fun changePwd(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Calling execute() on the returned Call blocks until the reply arrives. Android rejects
     * network work on the main thread, so a blocking call has to run elsewhere.
     */
    @POST("entity/deleteAccount")
    fun deleteAccount(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * request_time carries whatever clock value the caller supplies, so the value sent here
     * follows any change the user makes to the device clock.
     */
    @POST("entity/systemConf")
    fun systemConf(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * OkHttp rejects header values that contain characters outside printable ASCII and throws
     * before sending. This matters for free-text values such as device_brand.
     */
    @POST("entity/dailyReward")
    fun dailyReward(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * The reply to this call, like every reply here, can only be decrypted with the n sent in the
     * same request. A caller therefore has to keep that value until the body is read.
     */
    @POST("entity/lineInfo")
    fun lineInfo(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    @POST("entity/memberInfo")
    fun memberInfo(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * This is the only endpoint with a flag header. It sits between protocols and route_mode, so
     * from that point on the positional arguments are shifted by one compared with all the other
     * methods.
     */
    @POST("entity/nodeInfo")
    fun nodeInfo(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("flag") flag: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Retrofit checks these annotations when the method is first called, so a malformed header or
     * path here fails at that moment, not when the interface is created.
     */
    @POST("entity/productInfo")
    fun getProductInfo(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Status codes are not checked here. A Response with a non-2xx code carries its reply in
     * errorBody(), and body() is then null.
     */
    @POST("entity/shareInfo")
    fun getShareInfo(
        @Header("n") n: String,
        @Header("uuid") uuid: String,
        @Header("code") code: String,
        @Header("recomm_code") recommCode: String,
        @Header("token") token: String,
        @Header("version") versionName: String,
        @Header("package_name") caller: String,
        @Header("install_time") installed: String,
        @Header("request_time") time: String,
        @Header("platform") system: String,
        @Header("device_brand") systemInfo: String,
        @Header("protocols") protocol: String,
        @Header("route_mode") routeMode: String,
        @Header("node_id") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>
}

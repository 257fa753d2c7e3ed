/*
 * Declares the backend endpoints as Retrofit methods in two groups. The chezai-system/app/...
 * calls return RxJava Observables, take query parameters or JSON bodies and declare no token
 * parameter. Most api/... calls are form-encoded POSTs returning Call, and all of them but the
 * version check and the image upload take the token as an explicit header. Every reply is wrapped
 * in ResponseInfo, whose payload type differs per call. Paths are relative, so each one resolves
 * against the base URL the Retrofit instance is built with.
 */
package com.android.mvvm.net

import com.android.model.ResponseInfo
import com.android.model.device.AlarmDetail
import com.android.model.device.AlarmListData
import com.android.model.device.ChartData
import com.android.model.device.ConfigurationInfo
import com.android.model.device.Device
import com.android.model.device.DeviceListData
import com.android.model.device.EvaluationModel
import com.android.model.device.FenceInfo
import com.android.model.device.HelpInfo
import com.android.model.device.Incident
import com.android.model.device.LoginModel
import com.android.model.device.PolylineListData
import com.android.model.device.RegisterModel
import com.android.model.device.TripTrackEntity
import com.android.model.feedback.FeedbackDetail
import com.android.model.feedback.FeedbackInfo
import com.android.model.feedback.UploadFileResult
import com.android.model.image.ImageInfo
import com.android.model.media.MediaListData
import com.android.model.msg.Message
import com.android.model.msg.MessageV2
import com.android.model.msg.MsgListData
import com.android.model.trip.HistoryTrip
import com.android.model.trip.TripInfoEntity
import com.android.model.user.UserInfo
import com.android.model.version.Version
import com.android.model.version.VersionInfo
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The backend's REST API. Calls returning Observable carry the token the client adds; calls
 * returning Call pass it themselves in the same "token" header.
 */
interface ApiService {

    /**
     * Logs in with a mobile number and a one-time code; both go in the query string, although the
     * method is POST.
     */
    @POST("chezai-system/app/uer/login")
    fun login(@Query("mobile") mobile: String, @Query("code") code: String): Observable<ResponseInfo<LoginModel>>

    /**
     * Password login, with mobile and password likewise sent as query parameters.
     */
    @POST("chezai-system/app/uer/loginPwd")
    fun loginPwd(@Query("mobile") mobile: String, @Query("password") password: String): Observable<ResponseInfo<LoginModel>>

    /**
     * RegisterModel is the JSON body here and also for the reset, code check, phone change and
     * password change calls that follow.
     */
    @POST("chezai-system/app/uer/register")
    fun register(@Body model: RegisterModel): Observable<ResponseInfo<Any>>

    @POST("chezai-system/app/uer/forget")
    fun forget(@Body model: RegisterModel): Observable<ResponseInfo<Any>>

    /**
     * Unlike register and forget, this call and the next two return an Int payload.
     */
    @POST("chezai-system/app/uer/verifyOtp")
    fun verifyOtp(@Body model: RegisterModel): Observable<ResponseInfo<Int>>

    @POST("chezai-system/app/uer/changePhone")
    fun changePhone(@Body model: RegisterModel): Observable<ResponseInfo<Int>>

    @POST("chezai-system/app/uer/modifyPwd")
    fun modifyPwd(@Body model: RegisterModel): Observable<ResponseInfo<Int>>

    @POST("chezai-system/app/uer/modifyBasicInfo")
    fun modifyBasicInfo(@Body userInfo: UserInfo): Observable<ResponseInfo<Any>>

    @GET("chezai-system/app/uer/queryUerUserAvatar")
    fun queryUerUserAvatar(): Observable<ResponseInfo<Any>>

    /**
     * Takes an UploadFileResult, the same type uploadFile returns, as the JSON body.
     */
    @POST("chezai-system/app/uer/updateUerUserAvatar")
    fun updateUerUserAvatar(@Body file: UploadFileResult): Observable<ResponseInfo<UploadFileResult>>

    /**
     * There is no path in the annotation: the caller passes the address, which Retrofit resolves
     * against the base URL if it is relative and uses as is if it is absolute.
     */
    @GET
    fun sendSms(@Url url: String, @Query("mobile") mobile: String, @Query("type") type: Int): Observable<ResponseInfo<Any>>

    /**
     * This is a separate method from the form-encoded checkVersion(Int) further down; Kotlin tells
     * the two overloads apart by their parameter types.
     */
    @POST("chezai-system/app/version/check")
    fun checkVersion(@Body info: VersionInfo): Observable<ResponseInfo<VersionInfo>>

    /**
     * Binds a device by code and name for a user, with all four values sent in the query string.
     */
    @POST("chezai-system/app/device/addDevice")
    fun addDevice(
        @Query("deviceCode") deviceCode: String,
        @Query("deviceName") deviceName: String,
        @Query("userId") userId: String,
        @Query("userPhone") userPhone: String
    ): Observable<ResponseInfo<Device>>

    /**
     * Takes no paging parameters and returns every device in one list, unlike the form-encoded
     * deviceList(token, page) further down.
     */
    @GET("chezai-system/app/device/list")
    fun deviceList(): Observable<ResponseInfo<ArrayList<Device>>>

    @GET("chezai-system/app/device/detail")
    fun deviceDetail(@Query("id") id: String): Observable<ResponseInfo<Device>>

    @POST("chezai-system/app/device/changeDevice")
    fun changeDevice(@Query("deviceCode") deviceCode: String): Observable<ResponseInfo<Device>>

    @POST("chezai-system/app/device/updateDeviceInfo")
    fun updateDeviceInfo(@Query("deviceCode") deviceCode: String, @Query("deviceName") deviceName: String): Observable<ResponseInfo<Any>>

    @POST("chezai-system/app/device/unBind")
    fun unBindDevice(@Query("id") id: String): Observable<ResponseInfo<Any>>

    @GET("chezai-system/app/trip/count")
    fun countTripInfo(@Query("deviceCode") deviceCode: String): Observable<ResponseInfo<HistoryTrip>>

    /**
     * Every parameter but deviceCode has a default, so a caller can ask for page 1 of 10 with no
     * time range. Retrofit leaves out any query value that is null, deviceCode included. An array
     * such as eventTypes goes out as one repeated eventTypes parameter per element.
     */
    @GET("chezai-system/app/trip/list")
    fun querytripInfoList(
        @Query("deviceCode") deviceCode: String?,
        @Query("endTime") endTime: String? = null,
        @Query("pageNumber") pageNumber: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
        @Query("startTime") startTime: String? = null,
        @Query("eventTypes") eventTypes: Array<Int>? = null
    ): Observable<ResponseInfo<ArrayList<TripInfoEntity>>>

    @GET("chezai-system/app/trip/details")
    fun queryTripDetails(@Query("tripCode") tripCode: String): Observable<ResponseInfo<TripInfoEntity>>

    @GET("chezai-system/app/trip/track")
    fun queryTripTrack(@Query("tripCode") tripCode: String): Observable<ResponseInfo<ArrayList<TripTrackEntity>>>

    @GET("chezai-system/app/trip/incidents")
    fun getIncidentDetails(@Query("tripCode") tripCode: String): Observable<ResponseInfo<ArrayList<Incident>>>

    @GET("chezai-system/app/trip/evaluation")
    fun getEvaluationData(@Query("deviceCode") deviceCode: String): Observable<ResponseInfo<EvaluationModel>>

    @GET("chezai-system/app/trip/evaluationChart")
    fun getEvaluationChartData(@Query("deviceCode") deviceCode: String): Observable<ResponseInfo<ArrayList<ChartData>>>

    /**
     * Paged by pageNum and pageSize; a Boolean such as delFlag is sent as the text true or false.
     */
    @GET("chezai-system/app/message/list")
    fun messageList(
        @Query("osType") osType: String,
        @Query("userId") userId: String,
        @Query("delFlag") delFlag: Boolean,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseInfo<ArrayList<MessageV2>>>

    @POST("chezai-system/app/message/read")
    fun messageReadSign(@Query("annId") annId: String, @Query("userId") userId: String): Observable<ResponseInfo<Any>>

    /**
     * Several ids travel in the single string annIds, joined by the caller.
     */
    @POST("chezai-system/app/message/delete")
    fun messageDeleteList(@Query("annIds") annIds: String, @Query("userId") userId: String): Observable<ResponseInfo<Any>>

    @POST("chezai-system/app/feedback/add")
    fun addFeedback(@Body feedback: FeedbackInfo): Observable<ResponseInfo<Boolean>>

    @GET("chezai-system/app/feedback/findByUserId")
    fun findByUserId(@Query("userId") userId: String): Observable<ResponseInfo<ArrayList<FeedbackDetail>>>

    @GET("chezai-system/app/feedback/details")
    fun feedbackDetails(@Query("id") id: String): Observable<ResponseInfo<FeedbackDetail>>

    /**
     * The multipart body is sent as is, and the reply holds a list of UploadFileResult.
     */
    @POST("chezai-system/app/file/upload")
    fun uploadFile(@Body body: MultipartBody): Observable<ResponseInfo<ArrayList<UploadFileResult>>>

    @POST("chezai-system/app/rescue/help")
    fun help(@Body helpInfo: HelpInfo): Observable<ResponseInfo<Any>>

    @FormUrlEncoded
    @POST("api/version/check")
    fun checkVersion(@Field("version_type") type: Int): Call<ResponseInfo<Version>?>

    @FormUrlEncoded
    @POST("api/device/bind")
    fun deviceBind(
        @Header("token") token: String,
        @Field("device_id") deviceId: String,
        @Field("device_name") deviceName: String,
        @Field("device_car_series") carSeries: String?,
        @Field("device_car_plate") carPlate: String?,
        @Field("device_car_buy") carBuy: Int,
        @Field("device_image") image: String?
    ): Call<ResponseInfo<Any>?>

    /**
     * Takes the same fields as deviceBind, but image is non-null here, so it is always part of the
     * form.
     */
    @FormUrlEncoded
    @POST("api/device/modify")
    fun deviceModify(
        @Header("token") token: String,
        @Field("device_id") deviceId: String,
        @Field("device_car_series") carSeries: String?,
        @Field("device_name") deviceName: String,
        @Field("device_car_plate") carPlate: String?,
        @Field("device_car_buy") carBuy: Int,
        @Field("device_image") image: String
    ): Call<ResponseInfo<Any>?>

    @FormUrlEncoded
    @POST("api/device/detail")
    fun deviceDetail(@Header("token") token: String, @Field("device_id") deviceId: String): Call<ResponseInfo<Device>?>

    @FormUrlEncoded
    @POST("api/device/list")
    fun deviceList(@Header("token") token: String, @Field("page") page: Int): Call<ResponseInfo<DeviceListData>?>

    @FormUrlEncoded
    @POST("api/device/unbind")
    fun deviceUnbind(@Header("token") token: String, @Field("device_id") deviceId: String): Call<ResponseInfo<Any>?>

    @FormUrlEncoded
    @POST("api/device/polyline")
    fun polylineList(
        @Header("token") token: String,
        @Field("device_id") deviceId: String,
        @Field("start_time") startTime: Int,
        @Field("end_time") endTime: Int,
        @Field("page") page: Int
    ): Call<ResponseInfo<PolylineListData>?>

    /**
     * Paged by page_size and page_num, whereas deviceList and polylineList take a single page
     * field.
     */
    @FormUrlEncoded
    @POST("api/alarm/list")
    fun alarmsList(
        @Header("token") token: String,
        @Field("device_id") deviceId: String,
        @Field("page_size") pageSize: Int,
        @Field("page_num") pageNum: Int
    ): Call<ResponseInfo<AlarmListData>?>

    @FormUrlEncoded
    @POST("api/alarm/detail")
    fun alarmsDetail(@Header("token") token: String, @Field("alarm_id") alarmId: String): Call<ResponseInfo<AlarmDetail>?>

    @FormUrlEncoded
    @POST("api/fence/get")
    fun fenceGet(@Header("token") token: String, @Field("device_id") deviceId: String): Call<ResponseInfo<FenceInfo>?>

    @FormUrlEncoded
    @POST("api/fence/setting")
    fun fenceSetting(
        @Header("token") token: String,
        @Field("pen_name") name: String,
        @Field("pen_type") type: Int,
        @Field("pen_inout") inout: Int,
        @Field("pen_radius") radius: Int,
        @Field("pen_point") point: String,
        @Field("device_id") deviceId: String
    ): Call<ResponseInfo<FenceInfo>?>

    /**
     * enable is a Boolean field, which the form carries as the text true or false.
     */
    @FormUrlEncoded
    @POST("api/fence/toggle")
    fun fenceToggle(@Header("token") token: String, @Field("pen_id") penId: String, @Field("pen_enable") enable: Boolean): Call<ResponseInfo<Any>?>

    @FormUrlEncoded
    @POST("api/fence/unbind")
    fun fenceUnbind(@Header("token") token: String, @Field("pen_id") penId: String, @Field("device_id") deviceId: String): Call<ResponseInfo<Any>?>

    @FormUrlEncoded
    @POST("api/media/list")
    fun mediaList(@Header("token") token: String, @Field("page_size") pageSize: Int, @Field("page_num") pageNum: Int): Call<ResponseInfo<MediaListData>?>

    @FormUrlEncoded
    @POST("api/media/delete")
    fun mediaDelete(@Header("token") token: String, @Field("media_id") mediaId: String): Call<ResponseInfo<Any>?>

    @FormUrlEncoded
    @POST("api/msg/list")
    fun msgList(@Header("token") token: String, @Field("page_size") pageSize: Int, @Field("page_num") pageNum: Int): Call<ResponseInfo<MsgListData>?>

    @FormUrlEncoded
    @POST("api/msg/detail")
    fun msgDetail(@Header("token") token: String, @Field("msg_id") msgId: String): Call<ResponseInfo<Message>?>

    @FormUrlEncoded
    @POST("api/feedback/add")
    fun feedback(
        @Header("token") token: String,
        @Field("feedback_title") title: String?,
        @Field("feedback_contents") content: String,
        @Field("feedback_images") src: String
    ): Call<ResponseInfo<Any>?>

    /**
     * Sends the old and new numbers together with a verification code. The parameter name new is
     * allowed because it is not a Kotlin keyword.
     */
    @FormUrlEncoded
    @POST("api/user/modifyPhone")
    fun modifyPhone(
        @Header("token") token: String,
        @Field("old_mobile") old: String,
        @Field("new_mobile") new: String,
        @Field("code") code: String
    ): Call<ResponseInfo<UserInfo>?>

    /**
     * This call is not form-encoded: the multipart body carries the image, and no token header is
     * declared.
     */
    @POST("api/image/upload")
    fun uploadImage(@Body body: MultipartBody): Call<ResponseInfo<ImageInfo>?>

    /**
     * This is the only api/ call that is a GET and the only one whose Call result is declared
     * non-nullable.
     */
    @GET("api/configurations")
    fun fetchConfigurations(@Header("token") token: String): Call<ResponseInfo<ConfigurationInfo>>
}

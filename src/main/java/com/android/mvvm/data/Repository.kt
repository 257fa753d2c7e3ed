/*
 * Wraps the app's server API, plain HTTP calls to a device and a raw socket command in one class
 * that returns ResponseInfo results. Methods come in two styles: blocking ones run a Retrofit Call
 * on the calling thread through awaitResponse and turn each failure into a status code, while Rx
 * ones pass an Observable through wrapper, which adds side effects but lets items and errors reach
 * the subscriber unchanged. Both paths send a logout broadcast when the server answers 401. A
 * top-level repository function keeps one instance per Application, and getDataBase supplies the
 * UserPrefs the class fetches when it is built.
 */
package com.android.mvvm.data

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import app.util.UserPrefs
import com.android.model.ResponseInfo
import com.android.model.device.AlarmDetail
import com.android.model.device.AlarmListData
import com.android.model.device.Device
import com.android.model.device.DeviceListData
import com.android.model.device.EvaluationModel
import com.android.model.device.FenceInfo
import com.android.model.device.HelpInfo
import com.android.model.device.LoginModel
import com.android.model.device.PolylineListData
import com.android.model.device.RegisterModel
import com.android.model.device.TripDetails
import com.android.model.feedback.FeedbackDetail
import com.android.model.feedback.FeedbackInfo
import com.android.model.feedback.UploadFileResult
import com.android.model.image.ImageInfo
import com.android.model.media.MediaListData
import com.android.model.msg.Message
import com.android.model.msg.MessageV2
import com.android.model.msg.MsgExtraData
import com.android.model.msg.MsgListData
import com.android.model.trip.HistoryTrip
import com.android.model.trip.TripInfoEntity
import com.android.model.user.UserInfo
import com.android.model.version.Version
import com.android.model.version.VersionInfo
import com.android.mvvm.net.client
import com.android.mvvm.net.getApiService

import com.google.gson.Gson

import io.reactivex.Observable

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.Socket

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.HttpException

/**
 * Keeps the given Context for its whole life; repository() passes the Application here, so a
 * cached instance does not hold on to an Activity.
 */
class Repository(private val context: Context) {

    /**
     * Main-looper handler that lets wrapper show a Toast from doOnError, which runs on whatever
     * thread emitted the error.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val dataBase = getDataBase(context)
    /**
     * api is the Retrofit service for server endpoints; client is the OkHttp client that
     * deviceResponse uses for plain device URLs.
     */
    private  val api = getApiService(context)
    private val client = client(context)

    /**
     * Blocks on call.execute(), so callers must be off the main thread. It returns the parsed body
     * when there is one, or else a ResponseInfo holding only the HTTP code. For example, a 500
     * with no body gives status 500. A 401 reaches the check below in one of two ways: as the code
     * of an error response, whose body Retrofit leaves null, or as a status inside a successful
     * body.
     */
    private fun <T> awaitResponse(call: Call<ResponseInfo<T>?>): ResponseInfo<T> {
        return try {
            val response = call.execute()
            response.body() ?: ResponseInfo<T>(response.code())
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("awaitResponse catch", e.message ?: "")
            // A ConnectException gives status 0 with a display message, and a timeout gives 2.
            // Every other exception gives 0 with no message, so status alone cannot tell a refused
            // connection from other failures.
            when (e) {
                is java.net.ConnectException -> {
                    ResponseInfo<T>(0, false, null, "网络连接超时", MsgExtraData())
                }
                is java.net.SocketTimeoutException -> {
                    // 2 marks a timeout
                    ResponseInfo<T>(2)
                }
                else -> {
                    ResponseInfo<T>(0)
                }
            }
        }.apply {
            // apply runs on every result, including those built in the catch, but only a body
            // status or an HTTP code can equal 401 here.
            if (this.status == 401) {
                logOut()
            }
        }
    }

    /**
     * Blocking GET of any URL through the shared OkHttp client, with the raw body returned as
     * data. Success is judged only by the marker in the body, not by the HTTP code, so an error
     * page without the marker gives 0 rather than an exception.
     */
    private fun deviceResponse(url: String): ResponseInfo<String> {
        val request = request(url)
        return try {
            val response = client.newCall(request).execute()
            // A missing body becomes an empty string, which fails the marker check and gives
            // status 0.
            val body = response.body?.string() ?: ""
            // the device answers with <status>OK</status> on success
            val status = if (body.contains("<status>OK</status>")) 1 else 0
            ResponseInfo(status, true, body, response.message, MsgExtraData())
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure, data is null and msg carries the exception message. Timeouts give 2, the
            // same as in awaitResponse.
            val status = if (e is java.net.SocketTimeoutException) {
                2
            } else {
                0
            }
            ResponseInfo(status, true, null, e.message, MsgExtraData())
        }
    }

    private fun request(url: String): Request {
        return Request.Builder().get().url(url).build()
    }

    /**
     * Sends an explicit broadcast with action ACTION_LOGOUT to a receiver named by class string in
     * the context's own package. What a logout does is left to that receiver.
     */
    private fun logOut() {
        Intent().apply {
            component = ComponentName(context, "driving.recorder.receiver.WatchDogReceiver")
            action = "ACTION_LOGOUT"
        }.let {
            context.sendBroadcast(it)
        }
    }

    /**
     * Adds side effects only. A 401 can arrive as a ResponseInfo status through onNext or as an
     * HttpException through onError, and both trigger logOut, while the subscriber still receives
     * the item or the error.
     */
    private fun <T : Any> wrapper(observable: Observable<T>): Observable<T> {
        return observable.doOnNext {
            if (it is ResponseInfo<*> && it.status == 401) {
                logOut()
            }
        }.doOnError {
            // Only a ConnectException shows a toast, posted to the main thread. An HttpException
            // acts only on code 401, and all other errors pass with no side effect.
            when (it) {
                is java.net.ConnectException -> {
                    handler.post {
                        Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show()
                    }
                }
                is HttpException -> {
                    if (it.code() == 401) {
                        logOut()
                    }
                }
            }
        }
    }

    fun addDevice(
        deviceCode: String,
        deviceName: String,
        userId: String,
        userPhone: String
    ): Observable<ResponseInfo<Device>> {
        val observable = api.addDevice(deviceCode, deviceName, userId, userPhone)
        return wrapper(observable)
    }

    fun addFeedback(
        userId: String,
        userName: String,
        phone: String,
        feedbackType: String,
        content: String,
        imageSrc: String
    ): Observable<ResponseInfo<Boolean>> {
        // FeedbackInfo takes content before feedbackType, the reverse of this method's parameter
        // order, so the arguments are swapped here on purpose.
        val feedback = FeedbackInfo(userId, userName, phone, content, feedbackType, imageSrc)
        val observable = api.addFeedback(feedback)
        return wrapper(observable)
    }

    fun alarmDetail(token: String, alarmId: String): ResponseInfo<AlarmDetail> {
        val observable = api.alarmsDetail(token, alarmId)
        return awaitResponse(observable)
    }

    /**
     * pageNum defaults to 1, the first page; pageSize is passed to the API ahead of it.
     */
    fun alarmList(token: String, deviceId: String, pageSize: Int, pageNum: Int = 1): ResponseInfo<AlarmListData> {
        val observable = api.alarmsList(token, deviceId, pageSize, pageNum)
        return awaitResponse(observable)
    }

    fun changeDevice(deviceCode: String): Observable<ResponseInfo<Device>> {
        val observable = api.changeDevice(deviceCode)
        return wrapper(observable)
    }

    fun changePhone(otp: String, phone: String): Observable<ResponseInfo<Int>> {
        // RegisterModel is built positionally as phone, code, third field. Changing the phone
        // leaves the third field null, while register, forget and modifyPwd put a password there.
        val model = RegisterModel(phone, otp, null)
        val observable = api.changePhone(model)
        return wrapper(observable)
    }

    fun checkVersion(): ResponseInfo<Version> {
        // The blocking overload sends the fixed argument 1, while the Rx overload below sends a
        // VersionInfo body instead.
        val observable = api.checkVersion(1)
        return awaitResponse(observable)
    }

    fun checkVersion(
        appChannel: String,
        versionSn: String
    ): Observable<ResponseInfo<VersionInfo>> {
        // Only the channel and the version number are filled; the three middle fields go as empty
        // strings.
        val info = VersionInfo(appChannel, "", "", "", versionSn)
        val observable = api.checkVersion(info)
        return wrapper(observable)
    }

    fun countTripInfo(deviceCode: String): Observable<ResponseInfo<HistoryTrip>> {
        val observable = api.countTripInfo(deviceCode)
        return wrapper(observable)
    }

    /**
     * deleteFile and getDeviceFile both just GET the given URL through deviceResponse, so the URL
     * alone decides what the device does.
     */
    fun deleteFile(url: String): ResponseInfo<String> {
        return deviceResponse(url)
    }

    fun deviceBind(
        token: String,
        deviceId: String,
        deviceName: String,
        deviceType: String? = null,
        laborTime: String? = null,
        flag: Int = 0,
        extra: String?
    ): ResponseInfo<Any> {
        // Arguments go to the API in declaration order, with deviceName before deviceType;
        // deviceModify below passes these two the other way round.
        val observable = api.deviceBind(token, deviceId,deviceName,deviceType,laborTime,flag,extra)
        return awaitResponse(observable)
    }

    fun deviceDetail(token: String, deviceId: String): ResponseInfo<Device> {
        val observable = api.deviceDetail(token, deviceId)
        return awaitResponse(observable)
    }

    /**
     * This overload looks a device up by id alone and returns an Rx stream; the one above needs a
     * token and blocks.
     */
    fun deviceDetail(id: String): Observable<ResponseInfo<Device>> {
        val observable = api.deviceDetail(id)
        return wrapper(observable)
    }

    fun deviceList(token: String, page: Int = 1): ResponseInfo<DeviceListData> {
        val observable = api.deviceList(token, page)
        return awaitResponse(observable)
    }

    fun deviceList(): Observable<ResponseInfo<ArrayList<Device>>> {
        val observable = api.deviceList()
        return wrapper(observable)
    }

    fun deviceModify(
        token: String,
        deviceId: String,
        deviceName: String,
        deviceType: String?,
        laborTime: String? = null,
        flag: Int = 0,
        extra: String?
    ): ResponseInfo<Any> {
        // deviceType goes ahead of deviceName in this API call, and a null extra is sent as an
        // empty string.
        val observable = api.deviceModify(token, deviceId,deviceType,deviceName,laborTime,flag,extra?:"")
        return awaitResponse(observable)
    }

    fun deviceUnbind(token: String, deviceId: String): ResponseInfo<Any> {
        val observable = api.deviceUnbind(token, deviceId)
        return awaitResponse(observable)
    }

    fun feedback(token: String, content: String, src: String): ResponseInfo<Any> {
        // The second argument to api.feedback is null on this path.
        val observable = api.feedback(token, null, content, src)
        return awaitResponse(observable)
    }

    fun feedbackDetails(id: String): Observable<ResponseInfo<FeedbackDetail>> {
        val observable = api.feedbackDetails(id)
        return wrapper(observable)
    }

    fun fenceGet(token: String, deviceId: String): ResponseInfo<FenceInfo> {
        val observable = api.fenceGet(token, deviceId)
        return awaitResponse(observable)
    }

    fun fenceSetting(
        token: String,
        name: String,
        radius: Int,
        latLng: List<Double>,
        deviceId: String
    ): ResponseInfo<FenceInfo> {
        // The coordinate list is Gson-encoded and then wrapped in one more pair of brackets. For
        // example, listOf(30.5, 114.3) is sent as [[30.5,114.3]]. The two zeros before radius are
        // fixed values.
        val observable =
            api.fenceSetting(token, name, 0, 0, radius, "[" + Gson().toJson(latLng) + "]", deviceId)
        return awaitResponse(observable)
    }

    fun fenceToggle(token: String, penId: String, enable: Boolean): ResponseInfo<Any> {
        val observable = api.fenceToggle(token, penId, enable)
        return awaitResponse(observable)
    }

    fun fenceUnbind(token: String, penId: String, deviceId: String): ResponseInfo<Any> {
        val observable = api.fenceUnbind(token, penId, deviceId)
        return awaitResponse(observable)
    }

    fun findByUserId(userId: String): Observable<ResponseInfo<ArrayList<FeedbackDetail>>> {
        val observable = api.findByUserId(userId)
        return wrapper(observable)
    }

    fun forget(mobile: String, code: String, pwd: String): Observable<ResponseInfo<Any>> {
        val model = RegisterModel(mobile,code,pwd)
        val observable = api.forget(model)
        return wrapper(observable)
    }

    fun getDeviceFile(url: String): ResponseInfo<String> {
        return deviceResponse(url)
    }

    /**
     * zip waits for all three requests and emits once, pairing one item from each; if any of them
     * fails, the combined stream errors. Status, success and msg come from the first response
     * only. Chart data and the trip list are set on the first response's data object, so they are
     * dropped when that data is null.
     */
    fun getEvaluationData(deviceCode: String): Observable<ResponseInfo<EvaluationModel>> {
        val observable1 = api.getEvaluationData(deviceCode)
        val observable2 = api.getEvaluationChartData(deviceCode)
        val observable3 = api.querytripInfoList(deviceCode)
        val observable = Observable.zip(
            observable1,
            observable2,
            observable3
        ) { t1, t2, t3 ->
            val response = ResponseInfo(t1.status, t1.success, t1.data, t1.msg, MsgExtraData())
            response.data?.chartData = t2.data
            response.data?.tripList = t3.data
            response
        }
        return wrapper(observable)
    }

    fun getTripDetails(tripCode: String): Observable<ResponseInfo<TripDetails>> {
        val observable1 = api.queryTripDetails(tripCode)
        val observable2 = api.queryTripTrack(tripCode)
        val observable3 = api.getIncidentDetails(tripCode)
        // As in getEvaluationData, the status comes from the first response alone. TripDetails is
        // built from all three data parts even when some are null.
        val observable = Observable.zip(
            observable1,
            observable2,
            observable3
        ) { t1, t2, t3 -> ResponseInfo(t1.status, t1.success, TripDetails(t1.data, t2.data, t3.data), t1.msg, MsgExtraData()) }
        return wrapper(observable)
    }

    fun help(
        accidentTime: String,
        accidentType: String,
        phone: String,
        problemDescription: String,
        sosPosition: String,
        userName: String
    ): Observable<ResponseInfo<Any>> {
        val helpInfo = HelpInfo(
            accidentTime,
            accidentType,
            phone,
            problemDescription,
            sosPosition,
            userName
        )
        val observable = api.help(helpInfo)
        return wrapper(observable)
    }

    fun lockFile(ip: String, cmdId: Int, lockUrl: String): ResponseInfo<String> {
        // cmdId and lockUrl fill the int and string fields sent to the device, and the two
        // app-side fields go as an empty string and -1. The message is the map's toString form,
        // such as {cmd=get_config, ...}, and HashMap does not fix the order of its keys.
        val data =hashMapOf("cmdid" to 0xa0cf,"cmd" to "get_config","intDatatoDevice" to cmdId,"StingDatatoDevice" to lockUrl,"StingDatatoApp" to "","intDatatoApp" to -1)
        Log.d("Lock", data.toString())
        try {
            // Opens a TCP connection to port 20110 on the given host and writes the command as one
            // newline-terminated line. The call blocks, so it must run off the main thread.
            val socket = Socket("$ip", 20110)
            if(socket.isClosed)return ResponseInfo(0)
            val pw = PrintWriter(socket.getOutputStream())
            pw.println(data.toString())
            pw.flush()
            //服务端返回的数据
            val br = BufferedReader(InputStreamReader(socket.getInputStream()))
            // readLine waits for a full line or the end of the stream; a null at end of stream
            // passes the isEmpty check silently. The reply is only logged and never changes the
            // result.
            val result = br.readLine()
            if (!TextUtils.isEmpty(result)) {
                Log.e("lock", "response : $result")
            }
            socket.close()
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return ResponseInfo(0)
        }

        // Reached once the line was sent and the device's reply (or its end of stream) was read; an
        // I/O failure returned 0 above.
        return ResponseInfo(ResponseInfo.OK)
    }

    fun login(mobile: String, code: String): Observable<ResponseInfo<LoginModel>> {
        // login sends the mobile number with an SMS code, and loginPwd sends it with a password;
        // both go through wrapper, so a 401 in either triggers logOut.
        return wrapper(api.login(mobile, code))
    }

    fun loginPwd(mobile: String, pwd: String): Observable<ResponseInfo<LoginModel>> {
        return wrapper(api.loginPwd(mobile,pwd))
    }

    fun mediaDelete(token: String, mediaId: String): ResponseInfo<Any> {
        val observable = api.mediaDelete(token, mediaId)
        return awaitResponse(observable)
    }

    fun mediaList(token: String, pageSize: Int, pageNum: Int = 1): ResponseInfo<MediaListData> {
        val observable = api.mediaList(token, pageSize, pageNum)
        return awaitResponse(observable)
    }

    fun messageDeleteList(
        annIds: String,
        userId: String
    ): Observable<ResponseInfo<Any>> {
        // annIds is passed to the API as a single string, exactly as the caller gives it.
        val observable = api.messageDeleteList(annIds,userId)
        return wrapper(observable)
    }



    fun messageList(
        osType : String,
        userId: String,
        pageNum: Int = 1,
        pageSize: Int = 10
    ): Observable<ResponseInfo<ArrayList<MessageV2>>> {
        // The third argument is fixed to false. Paging defaults to page 1 with 10 items per page.
        val observable = api.messageList(osType,userId,false,pageNum,pageSize)
        return wrapper(observable)
    }

    fun  messageReadSign(
        annId: String,
        userId: String
    ): Observable<ResponseInfo<Any>> {
        val observable = api.messageReadSign(annId,userId)
        return wrapper(observable)
    }

    fun modifyPhone(
        token: String,
        old: String,
        new: String,
        code: String
    ): ResponseInfo<UserInfo> {
        val observable = api.modifyPhone(token, old, new, code)
        return awaitResponse(observable)
    }

    fun modifyPwd(
        otp: String,
        phone: String,
        new: String
    ): Observable<ResponseInfo<Int>> {
        // The new password goes in the third RegisterModel field, and the OTP goes in the second.
        val model = RegisterModel(phone, otp, new)
        val observable = api.modifyPwd(model)
        return wrapper(observable)
    }

    fun modifyUserInfo(
        token: String,
        image: String? = null,
        userName: String? = null,
        password: String? = null,
        phone: String? = null,
        email: String? = null
    ): Observable<ResponseInfo<Any>> {
        // Callers pass the phone as image and the nickname as password; userName is sent as the full
        // name, a given phone replaces image, and token is not used.
        val model = UserInfo(null,userName,null,null,phone ?: image,email,null,null,password)
        val observable = api.modifyBasicInfo(model)
        return wrapper(observable)
    }

    fun msgDetail(token: String, msgId: String): ResponseInfo<Message> {
        val observable = api.msgDetail(token, msgId)
        return awaitResponse(observable)
    }

    fun msgList(token: String, pageSize: Int, pageNum: Int = 1): ResponseInfo<MsgListData> {
        val observable = api.msgList(token, pageSize, pageNum)
        return awaitResponse(observable)
    }

    fun polylineList(token: String, deviceId: String, pageNum: Int = 1, type: Int, pageSize: Int): ResponseInfo<PolylineListData> {
        // The API takes type before pageSize and pageNum, so the arguments are reordered from this
        // method's own order.
        val observable = api.polylineList(token, deviceId, type, pageSize, pageNum)
        return awaitResponse(observable)
    }

    fun queryUerUserAvatar(): Observable<ResponseInfo<Any>> {
        val observable = api.queryUerUserAvatar()
        return wrapper(observable)
    }


    /**
     * eventTypes defaults to an empty array rather than null, and the nullable filters default to
     * null and are passed on unchanged.
     */
    fun querytripInfoList(
        deviceId: String?,
        tripBegin: String? = null,
        pageNumber: Int = 1,
        pageSize: Int = 10,
        tripType: String? = null,
        eventTypes: Array<Int>? = emptyArray()
    ): Observable<ResponseInfo<ArrayList<TripInfoEntity>>> {
        val observable = api.querytripInfoList(
            deviceId,
            tripBegin,
            pageNumber,
            pageSize,
            tripType,
            eventTypes
        )
        return wrapper(observable)
    }

    fun register(
        mobile: String,
        code: String,
        pwd: String,

    ): Observable<ResponseInfo<Any>> {
        val model = RegisterModel(mobile, code, pwd)
        val observable = api.register(model)
        return wrapper(observable)
    }

    fun sendSms(
        mobile: String,
        type: Int =1,
    ): Observable<ResponseInfo<Any>> {
        // type picks the path suffix: 1 gives LOGIN, 3 gives RESET_PASSWORD and 6 gives REGISTER,
        // while any other number gives ss. For example, sendSms(m, 3) builds
        // chezai-system/app/uer/sendPhoneMessage/m/RESET_PASSWORD. The path, the mobile number and
        // the type are all passed to api.sendSms.
        val url = when(type){
            1->{
                "chezai-system/app/uer/sendPhoneMessage/$mobile/LOGIN"
            }
            3->{
                "chezai-system/app/uer/sendPhoneMessage/$mobile/RESET_PASSWORD"
            }
            6->{
                "chezai-system/app/uer/sendPhoneMessage/$mobile/REGISTER"
            }
            else->{
                "chezai-system/app/uer/sendPhoneMessage/$mobile/ss"
            }
        }
        val observable = api.sendSms(url,mobile,type)
        return wrapper(observable)
    }


    fun unBindDevice(
        id: String,
    ): Observable<ResponseInfo<Any>> {
        val observable = api.unBindDevice(id)
        return wrapper(observable)
    }

    fun updateDeviceInfo(
        deviceCode: String,
        deviceName: String
    ): Observable<ResponseInfo<Any>> {
        val observable = api.updateDeviceInfo(deviceCode,deviceName)
        return wrapper(observable)
    }

    fun updateUerUserAvatar(url: String): Observable<ResponseInfo<UploadFileResult>> {
        // Only the third UploadFileResult field carries the URL; the first is an empty string and
        // the second is null.
        val uploadFile = UploadFileResult("",null,url)
        val observable = api.updateUerUserAvatar(uploadFile)
        return wrapper(observable)
    }

    fun uploadFile(
        uploadFile: File
    ): Observable<ResponseInfo<ArrayList<UploadFileResult>>> {
        val requestFile = uploadFile
            .asRequestBody("Content-Type: application/x-www-form-urlencoded".toMediaTypeOrNull())
            // The file goes as a single form part named uploadFile under the file's own name, and
            // the Rx result lists one UploadFileResult per uploaded item.
            val commitFile = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "uploadFile",
                    uploadFile.name,
                    requestFile
                )
                .build()
        val observable = api.uploadFile(commitFile)
        return wrapper(observable)
    }

    fun uploadImage(token: String, image: File, type: Int): ResponseInfo<ImageInfo> {
        val requestFile = image
            .asRequestBody("Content-Type: application/x-www-form-urlencoded".toMediaTypeOrNull())
        // Unlike uploadFile, this request also carries the token and image_type as text parts
        // ahead of the file, and it blocks through awaitResponse instead of returning a stream.
        val commitFile = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("token", token)
            .addFormDataPart("image_type", type.toString())
            .addFormDataPart("image", image.name, requestFile)
            .build()

        val observable = api.uploadImage(commitFile)
        return awaitResponse(observable)
    }


    fun verifyOtp(otp: String, phone: String): Observable<ResponseInfo<Int>> {
        // Verifies the code with the same RegisterModel shape as changePhone, leaving the third
        // field null.
        val userPhone = RegisterModel(phone, otp, null)
        val observable = api.verifyOtp(userPhone)
        return wrapper(observable)
    }

}

/**
 * Returns the UserPrefs obtained for the given context; each Repository calls this once, when it
 * is constructed.
 */
fun getDataBase(context: Context): UserPrefs = UserPrefs.Companion.obtain(context)

/**
 * Caches the last Application seen together with the Repository built for it.
 */
private var shared: Pair<Application, Repository>? = null

/**
 * Synchronized, so concurrent first calls build only one instance. A different Application object,
 * compared by identity, replaces the cache with a fresh Repository.
 */
@Synchronized
fun repository(application: Application): Repository =
    shared?.takeIf { it.first === application }?.second
        ?: Repository(application).also { shared = application to it }

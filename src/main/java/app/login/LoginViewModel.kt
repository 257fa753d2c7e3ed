/*
 * Backs the login, registration, SMS, password reset, OTP check and app update screens. Each
 * action sends one repository request on the IO scheduler, observes it on the main thread and
 * posts the outcome to a private LiveData that the screen reads through a getter. Failed responses
 * have their server message toasted. Successful logins are written to UserPrefs before the result
 * is posted. APK downloads bypass RxJava: downloadApk runs an OkHttp call in a coroutine and
 * streams the body into the app's external download folder.
 */
package app.login

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.android.model.ResponseInfo
import com.android.model.device.LoginModel
import com.android.model.version.VersionInfo
import com.android.mvvm.base.BaseObserver
import com.android.mvvm.base.BaseViewModel
import app.util.ToastHelper
import app.util.UserPrefs
import okhttp3.Call
import okhttp3.ResponseBody
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import io.reactivex.schedulers.Schedulers

class LoginViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Queues toasts on the main looper. The observers already run on the main thread, so the post
     * only defers the toast to a later message.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val loginResult = MutableLiveData<Boolean?>()
    private val smsResult = MutableLiveData<Boolean>()
    private val passwordResetResult = MutableLiveData<Boolean>()
    private val registerResult = MutableLiveData<Boolean>()
    private var verifyResult = MutableLiveData<Int>()
    private var versionInfo = MutableLiveData<VersionInfo?>()

    private val database: UserPrefs
        get() = UserPrefs.Companion.obtain(getApplication<Application>())

    /**
     * Streams the body into basePath plus fileName and calls onFinish with the path. This happens
     * once the byte count reaches contentLength, or after the stream ends when the length is
     * unknown. With a zero contentLength the loop ends at once and onFinish is not called. Any
     * IOException propagates to the catch in downloadApk.
     */
    private fun writeResponseToFile(response: ResponseBody, fileName: String, onFinish: ((String) -> Unit)) {
        val total: Long
        var current: Long = 0
        total = response.contentLength()

        val basePath = getApplication<Application>().getExternalFilesDir("download")?.path + File.separator
        var downloadPath = basePath + fileName
        val downloadFile = File(downloadPath)
        // Rejects names that resolve outside the download folder. For example, "../x.apk" makes
        // the canonical path leave basePath, the prefix check fails and an IOException is thrown.
        // The appended separator keeps a sibling folder whose name merely starts with the same
        // text from passing.
        if (!downloadFile.canonicalPath.startsWith(File(basePath).canonicalPath + File.separator)) {
            throw IOException("Invalid file name: $fileName")
        }
        // RandomAccessFile does not truncate an existing file, so removing it first keeps stale
        // bytes from surviving past the end of a shorter download.
        if (downloadFile.exists()) {
            downloadFile.delete()
        }
        if (downloadFile.parentFile?.exists() != true) {
            downloadFile.parentFile?.mkdirs()
        }

        // 将字节写入文件
        val byteArray = ByteArray(1024 * 4)
        // Mode rwd writes each chunk's content synchronously to storage.
        val randomAccessFile = RandomAccessFile(downloadFile, "rwd")

        do {
            val length = response.byteStream().read(byteArray)
            if (length == -1) {
                break
            }

            randomAccessFile.write(byteArray, 0, length)
            current += length.toLong()

            // Suppose total is 10000 and the reads return 4096, 4096 and 1808 bytes. Current
            // reaches 10000 on the third write and onFinish fires. The next read returns -1 and
            // ends the loop, so the file is closed only after onFinish has run.
            if (current == total) {
                onFinish(downloadPath)
            }

        } while (true)

        randomAccessFile.close()
        // An unknown length (-1) is finished once the whole body is read.
        if (total < 0) {
            onFinish(downloadPath)
        }
    }

    /**
     * On success, 1 is posted to verifyResult. On failure only the server message is toasted, and
     * verifyResult keeps its value.
     */
    fun verifyCode(otp: String, phone: String) {
        repository.verifyOtp(otp, phone).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<Int>> {
                    private fun showMessage(t: ResponseInfo<*>) {
                        ToastHelper.showToast(t.msg)
                    }

                    override fun onNext(t: ResponseInfo<Int>) {
                        if (t.isOK) {
                            verifyResult.postValue(1)
                        } else {
                            mainHandler.post { showMessage(t) }
                        }
                    }
                })
    }

    fun checkVersion(appChannel: String, versionSn: String) {
        repository.checkVersion(appChannel, versionSn).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<VersionInfo>> {
                    private fun showMessage(t: ResponseInfo<*>) {
                        ToastHelper.showToast(t.msg)
                    }

                    override fun onNext(t: ResponseInfo<VersionInfo>) {
                        // A failed check posts null before the message is toasted, while a
                        // successful one posts the returned data.
                        if (!t.isOK) {
                            versionInfo.postValue(null)
                            mainHandler.post { showMessage(t) }
                        } else {
                            versionInfo.postValue(t.data)
                        }
                    }
                })
    }

    /**
     * The call runs on the IO dispatcher, so onFinish and onError are invoked on a background
     * thread, not the main thread. The returned Job comes from a new scope that is not tied to the
     * view model.
     */
    fun downloadApk(call: Call, version: String, onFinish: ((String) -> Unit), onError: ((String?) -> Unit)): Job {

        val job = CoroutineScope(Dispatchers.IO).launch {
            try {
                // An unsuccessful status or a missing body leaves response null. The !! then
                // throws, and the catch reports it through onError.
                val response = call.execute().takeIf { it.isSuccessful }?.body

                writeResponseToFile(response!!, version + ".apk", onFinish)

            } catch (e: Exception) {
                e.printStackTrace()
                onError(e.message)
            }
        }

        return job
    }

    fun resetPassword(mobile: String, code: String, pwd: String) {
        repository.forget(mobile, code, pwd).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<Any>> {
                    private fun showMessage(t: ResponseInfo<*>) {
                        ToastHelper.showToast(t.msg)
                    }

                    // Success shows a fixed message and failure shows the server's msg;
                    // passwordResetResult receives isOK either way.
                    override fun onNext(t: ResponseInfo<Any>) {
                        ToastHelper.showToast(
                                if (t.isOK) "密码修改成功"
                                else t.msg
                        )
                        passwordResetResult.postValue(t.isOK)
                        if (!t.isOK) {
                            mainHandler.post { showMessage(t) }
                        }
                    }
                })
    }

    fun getVersionInfo(): MutableLiveData<VersionInfo?> {
        return versionInfo
    }

    fun getPasswordResetResult(): MutableLiveData<Boolean> {
        return passwordResetResult
    }

    fun getLoginResult(): MutableLiveData<Boolean?> {
        return loginResult
    }

    fun getRegisterResult(): MutableLiveData<Boolean> {
        return registerResult
    }

    fun getSmsResult(): MutableLiveData<Boolean> {
        return smsResult
    }

    /**
     * Reflects whatever the prefs hold at the moment of the call.
     */
    fun getToken(): String {
        return database.token
    }

    fun getVerifyResult(): MutableLiveData<Int> {
        return verifyResult
    }

    fun login(mobile: String, code: String) {
        repository.login(mobile, code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<LoginModel>> {
                    private fun showMessage(t: ResponseInfo<*>) {
                        ToastHelper.showToast(t.msg)
                    }

                    override fun onNext(request: ResponseInfo<LoginModel>) {
                        if (!request.isOK) {
                            loginResult.postValue(null)
                            mainHandler.post { showMessage(request) }
                        } else {
                            // Saved before loginResult is posted, so the prefs are already updated
                            // when observers get the result.
                            database.saveLoginModel(request.data)
                        }
                        // After a failure this follows the earlier null with false. LiveData keeps
                        // only the last value posted before the main thread dispatches, so
                        // observers may see only false.
                        loginResult.postValue(request.isOK)
                    }
                })
    }

    fun loginWithPassword(mobile: String, pwd: String) {
        repository.loginPwd(mobile, pwd).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<LoginModel>> {
                    private fun showMessage(t: ResponseInfo<*>) {
                        ToastHelper.showToast(t.msg)
                    }

                    // Same handling as login: failures post null and toast the message, successes
                    // are saved to prefs, and then isOK is posted.
                    override fun onNext(request: ResponseInfo<LoginModel>) {
                        if (!request.isOK) {
                            loginResult.postValue(null)
                            mainHandler.post { showMessage(request) }
                        } else {
                            database.saveLoginModel(request.data)
                        }

                        loginResult.postValue(request.isOK)
                    }
                })
    }

    fun register(mobile: String, code: String, pwd: String) {
        repository.register(mobile, code, pwd).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<Any>> {
                    private fun showMessage(t: ResponseInfo<*>) {
                        ToastHelper.showToast(t.msg)
                    }

                    override fun onNext(t: ResponseInfo<Any>) {
                        // The result is posted for both outcomes, and only failures toast the
                        // server message.
                        registerResult.postValue(t.isOK)
                        if (!t.isOK) {
                            mainHandler.post { showMessage(t) }
                        }
                    }
                })
    }

    fun sendSms(mobile: String, tplId: Int) {
        repository.sendSms(mobile, tplId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<Any>> {
                    private fun showMessage(t: ResponseInfo<*>) {
                        ToastHelper.showToast(t.msg)
                    }

                    override fun onNext(t: ResponseInfo<Any>) {
                        // The failure toast is queued before smsResult is posted, and the result
                        // is posted for both outcomes.
                        if (!t.isOK) {
                            mainHandler.post { showMessage(t) }
                        }
                        smsResult.postValue(t.isOK)
                    }
                })
    }
}

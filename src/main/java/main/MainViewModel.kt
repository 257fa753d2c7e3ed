/*
 * Keeps screen state in LiveData: the version-check result, a socket reply, and a flag posted when
 * no reply came. startSocketRead waits on an IO coroutine for the application's shared socket,
 * reads one reply and posts it. checkVersion2 runs the repository's version query on RxJava's IO
 * scheduler and either posts the data or shows the reply's message. download executes an OkHttp
 * call and streams the body into an APK file under the app's external download directory. It then
 * calls onFinish with the file path or onError with a message.
 */
package main

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.ToastHelper
import app.util.TransportClient
import com.android.model.ResponseInfo
import com.android.model.transport.SocketResponse
import com.android.model.version.VersionInfo
import com.android.mvvm.base.BaseObserver
import com.android.mvvm.base.BaseViewModel
import driving.recorder.ui.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

class MainViewModel(application: Application) : BaseViewModel(application) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val versionInfo = MutableLiveData<VersionInfo>()
    private val _socketResponse = MutableLiveData<SocketResponse?>()
    private val _socketConnected = MutableLiveData<Boolean>()

    /**
     * The public getters expose the private mutable sources as read-only LiveData, so only this
     * class posts to them.
     */
    val socketResponse: LiveData<SocketResponse?> get() = _socketResponse
    val socketConnected: LiveData<Boolean> get() = _socketConnected

    fun getVersionInfo(): LiveData<VersionInfo> {
        return versionInfo
    }

    /** Reads the dashcam's config reply (front/back stream URLs) through the heartbeat's socket. */
    fun startSocketRead() {
        val app = App.requireInstance()
        CoroutineScope(Dispatchers.IO).launch {
            var waited = 0
            // Checks for the application's socket every 100 ms for up to 3000 ms, which is at most
            // 30 checks, then goes on with whatever is there.
            while (app.socket == null && waited < 3000) {
                delay(100)
                waited += 100
            }
            val socket = app.socket
            val response = if (socket == null) null else TransportClient.getInstance().readResponse(socket)
            // A socket that is still null after the wait and a read that returns null both post
            // false to socketConnected. A reply only updates socketResponse and leaves the flag
            // untouched.
            if (response == null) {
                // postValue rather than setValue, because this runs on an IO thread.
                _socketConnected.postValue(false)
            } else {
                _socketResponse.postValue(response)
            }
        }
    }

    fun checkVersion2(appChannel: String, versionSn: String) {
        repository.checkVersion(appChannel, versionSn).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<VersionInfo>> {
                    override fun onNext(t: ResponseInfo<VersionInfo>) {
                        // On a reply that is not OK, only its message is shown, and versionInfo
                        // keeps its previous value.
                        if (t.isOK) {
                            versionInfo.postValue(t.data)
                        } else {
                            mainHandler.post { ToastHelper.showToast(t.msg) }
                        }
                    }
                })
    }

    /**
     * Returns the Job so the caller can cancel it. Both callbacks run on the IO thread, not on the
     * main thread.
     */
    fun download(call: Call, version: String, onFinish: ((String) -> Unit), onError: ((String) -> Unit)): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            try {
                // An unsuccessful status yields a null body, so the !! throws. The catch turns
                // that into onError with the exception's message as text, which is "null" when it
                // has none.
                val response = call.execute().takeIf { it.isSuccessful }?.body
                // The file is named after the version, so "1.0.1" becomes "1.0.1.apk".
                writeResponseToFile(response!!, "$version.apk", onFinish)
            } catch (e: Exception) {
                e.printStackTrace()
                onError(e.message.toString())
            }
        }
    }

    private fun writeResponseToFile(response: ResponseBody, fileName: String, onFinish: ((String) -> Unit)) {
        // contentLength is -1 when the response carries no length, as with a chunked body. That
        // case skips the completeness check at the end.
        val total = response.contentLength()
        var current: Long = 0
        val basePath = getApplication<Application>().getExternalFilesDir("download")?.path + File.separator
        val downloadFile = File(basePath + fileName)
        // Canonical paths are compared, so a name such as "../x.apk" that resolves outside the
        // download directory raises an IOException before anything is written.
        if (!downloadFile.canonicalPath.startsWith(File(basePath).canonicalPath + File.separator)) {
            throw IOException("Invalid file name: $fileName")
        }
        // An older file of the same name is removed first, because RandomAccessFile does not
        // truncate and would leave its trailing bytes after a shorter download.
        if (downloadFile.exists()) {
            downloadFile.delete()
        }
        downloadFile.parentFile?.mkdirs()
        val byteArray = ByteArray(1024 * 4)
        // "rwd" mode writes each chunk's content to storage synchronously.
        val randomAccessFile = RandomAccessFile(downloadFile, "rwd")
        val input = response.byteStream()
        while (true) {
            val length = input.read(byteArray)
            if (length == -1) {
                break
            }
            randomAccessFile.write(byteArray, 0, length)
            current += length.toLong()
        }
        randomAccessFile.close()
        // onFinish fires only when the length is unknown (0 or less) or every byte arrived, for
        // example total 5000 and current 5000. A stream cut short, say 4096 of 5000, returns
        // without calling either callback.
        if (total <= 0 || current == total) {
            onFinish(downloadFile.path)
        }
    }
}

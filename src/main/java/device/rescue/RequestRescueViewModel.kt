/*
 * Backs a rescue request and the browsing of recorded files on a device reached over the app's
 * socket. requestHelp sends the report as an Rx call on the IO scheduler and handles the reply on
 * the main thread. The listing and download methods first read FTP credentials from a response on
 * App's socket through TransportClient, then use FtpUtils to list or fetch files. toggleVideoLock
 * sends file names over the same socket. Every outcome is posted to a LiveData field from a
 * background thread or coroutine, so observers get it on the main thread.
 */
package device.rescue

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.android.model.ResponseInfo
import com.android.mvvm.base.BaseObserver
import com.android.mvvm.base.BaseViewModel
import app.util.FtpUtils
import app.util.ToastHelper
import app.util.TransportClient
import driving.recorder.ui.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.commons.net.ftp.FTPFile

class RequestRescueViewModel(application: Application) : BaseViewModel(application) {
    val helpResult = MutableLiveData<Boolean>()
    /**
     * Filled by fetchDevicesInBackground; it is an empty list when no credentials were read.
     */
    val deviceList = MutableLiveData<List<FTPFile>>()
    val autoLockList = MutableLiveData<List<FTPFile>>()
    /**
     * Holds whether the videos are locked after the last toggle attempt, based on the "00" reply
     * check.
     */
    val lockResult = MutableLiveData<Boolean>()
    /**
     * Posted only when credentials were read. Without them no value arrives at all.
     */
    val downloadResult = MutableLiveData<Boolean>()
    private val mainHandler = Handler(Looper.getMainLooper())
     fun requestHelp(
        accidentTime: String,
        accidentType: String,
        phone: String,
        sosPosition: String,
        problemDescription: String,
        alias: String
    ) {
        repository.help(accidentTime,accidentType,phone,problemDescription,sosPosition,alias)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Any>> {
                override fun onNext(t: ResponseInfo<Any>) {
                    // A rejected request toasts the server message, and helpResult gets isOK in
                    // both cases.
                    if (!t.isOK) {
                        mainHandler.post { ToastHelper.showToast(t.msg) }
                    }
                   helpResult.postValue(t.isOK)
                }
            })
    }

    //获取文件夹设备列表
    fun fetchDevicesInBackground(recordType: String) {
        Thread {
            val cred = TransportClient.getInstance()
                .readResponse(App.requireInstance().socket)
            // Without credentials no FTP listing is attempted and the result is an empty list.
            val deviceList = if (cred != null) {
                FtpUtils.getInstance()
                    .listFiles(cred.getAccount(), cred.getPassword(), recordType)
            } else {
                emptyList()
            }
            // The this prefix is needed because the local val shadows the field of the same name.
            this.deviceList.postValue(deviceList)

        }.start()
    }
    //下载文件
    fun downloadFile(filePath: String, localPath: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val cred = TransportClient.getInstance()
                .readResponse(App.requireInstance().socket)
            // When credentials are missing, the coroutine ends without posting, so observers of
            // downloadResult are not notified.
            if (cred != null){
                val result = FtpUtils.getInstance()
                    .downloadFile(cred.getAccount(),cred.getPassword(), filePath,localPath)
                downloadResult.postValue(result)
            }


        }
    }

    //获取自动锁定文件夹列表
    fun fetchAutoLockInBackground() {
        Thread {
            val cred = TransportClient.getInstance().readResponse(App.requireInstance().socket)
            // Same flow as fetchDevicesInBackground, but the folder name is always "AutoLock".
            val autoLockList = if (cred != null) {
                FtpUtils.getInstance()
                    .listFiles(cred.getAccount(), cred.getPassword(), "AutoLock")
            } else {
                emptyList()
            }
            this.autoLockList.postValue(autoLockList)
        }.start()
    }

    //视频锁定，解锁 @param lockMode true-解锁，false-锁定 @param files 文件名-列表
    fun toggleVideoLock(lockMode: Boolean, files: List<String>) {
        // A lockMode of true asks to unlock and false asks to lock; the reply string from
        // sendFileList decides both the toast and the posted state.
        CoroutineScope(Dispatchers.IO).launch {
            val result = TransportClient.getInstance()
                .sendFileList(App.requireInstance().socket, lockMode, files)
            val message = if (lockMode) {
                // A reply equal to "00" counts as success for both unlock and lock; any other
                // reply, including null, counts as failure.
                if ("00" == result) "视频已解锁" else "视频解锁失败"
            } else {
                if ("00" == result) "视频已锁定" else "视频锁定失败"
            }
            ToastHelper.showToast(message)
            // An unlock request (true) that gets "00" posts false, and one that fails posts true.
            // A lock request posts true on "00" and false otherwise.
            lockResult.postValue(if ("00" == result) !lockMode else lockMode )
        }
    }
}

/*
 * Runs device file operations over App's shared socket on IO coroutines and reports the outcomes
 * through LiveData. deleteFtpFile reads a reply carrying FTP credentials, then posts whether
 * fileName exists on the FTP server. lockVideo sends the selected names with a lock or unlock
 * flag, shows a toast and posts the resulting lock state.
 */
package app.video

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.util.FtpUtils
import app.util.ToastHelper
import app.util.TransportClient
import com.android.mvvm.base.BaseViewModel
import driving.recorder.ui.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoViewModel(application: Application): BaseViewModel(application) {
    /**
     * ftp结果
     */
    val ftpResult = MutableLiveData<Boolean>()

    /**
     * 视频锁存结果
     */
    val lockResult = MutableLiveData<Boolean>()
    fun deleteFtpFile(fileName:String){
        CoroutineScope(Dispatchers.IO).launch {
            // When readResponse gives null, nothing is posted, so ftpResult observers get no
            // callback for that attempt.
            TransportClient.getInstance().readResponse(App.requireInstance().socket)?.let { ftpResp ->
                FtpUtils.getInstance().fileExists(ftpResp.account, ftpResp.password, fileName).also {
                    ftpResult.postValue(it)
                }
            }
        }
    }

    fun lockVideo(isUnLock: Boolean, selectedArray: List<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            TransportClient.getInstance().sendFileList(App.requireInstance().socket, isUnLock, selectedArray).also {
                ToastHelper.showToast(
                    when {
                        // Only the exact reply "00" counts as success; any other reply leads to a
                        // failure message.
                        isUnLock && it == "00" -> "视频已解锁"
                        isUnLock -> "视频解锁失败"
                        !isUnLock && it == "00" -> "视频已锁定"
                        else -> "视频锁定失败"
                    }
                )
                // Posts the lock state after the call. A successful unlock gives false and a
                // successful lock gives true; failures keep the earlier state, so a failed unlock
                // gives true and a failed lock gives false.
                lockResult.postValue(if ("00" == it) !isUnLock else isUnLock)
            }
        }
    }
}

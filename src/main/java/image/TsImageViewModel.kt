/*
 * Offers a repository file deletion and an FTP file check whose boolean outcome is posted to
 * deleteResult. deleteFtpFile first reads account credentials from the app socket on an IO
 * coroutine.
 */
package image

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.util.FtpUtils
import app.util.TransportClient
import com.android.model.ResponseInfo
import com.android.mvvm.base.BaseViewModel
import driving.recorder.ui.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TsImageViewModel(application: Application) : BaseViewModel(application) {

    val deleteResult : MutableLiveData<Boolean> = MutableLiveData()

    suspend fun deleteFile(path:String): ResponseInfo<String> {
        return repository.deleteFile(path)
    }

    fun deleteFtpFile(fileName: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val response =
                TransportClient.getInstance().readResponse(App.requireInstance().socket)
            // A null response posts nothing, so observers of deleteResult are never notified.
            response?.let {
                val result = FtpUtils.getInstance().fileExists(it.account,it.password,fileName)
                // postValue is needed because this runs off the main thread.
                deleteResult.postValue(result)
            }
        }
    }

}

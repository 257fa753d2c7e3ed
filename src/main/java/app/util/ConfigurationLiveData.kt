/*
 * Holds the device configuration as one shared LiveData. refresh fetches it on an IO coroutine,
 * runs the Retrofit call synchronously there, and posts the data to observers only when the
 * response reports isOK.
 */
package app.util

import android.content.Context
import androidx.lifecycle.LiveData
import com.android.model.ResponseInfo
import com.android.model.device.ConfigurationInfo
import com.android.mvvm.net.getApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call

class ConfigurationLiveData: LiveData<ConfigurationInfo>() {
    override fun getValue(): ConfigurationInfo? = super.getValue()

    /**
     * Runs the call on the calling thread. A null body or any thrown exception becomes
     * ResponseInfo(0), so refresh never sees an exception from the request.
     */
    private fun <T> Call<ResponseInfo<T>>.executeForData(): ResponseInfo<T> {
        return try {
            this.execute().body() ?: ResponseInfo(0)
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseInfo(0)
        }
    }

    protected fun dispatchConfiguration(configuration: ConfigurationInfo?) {
        // Uses postValue because refresh calls this from an IO thread, and LiveData accepts
        // setValue only on the main thread.
        postValue(configuration)
    }

    fun refresh(token: String, context: Context) {
        CoroutineScope(Dispatchers.IO).launch{
            getApiService(context).fetchConfigurations(token).executeForData().also {
                if (it.isOK) {
                    dispatchConfiguration(it.data)
                }
            }
        }
    }

    override fun setValue(value: ConfigurationInfo?) {
        super.setValue(value)
    }

    companion object {
        /**
         * Created on first access by a synchronized lazy, so every getInstance call returns the
         * same object.
         */
        @get:JvmName("sharedInstance") private val instance by lazy { ConfigurationLiveData() }
        fun getInstance(): ConfigurationLiveData {
            return instance
        }
    }
}

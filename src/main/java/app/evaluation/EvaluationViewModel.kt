/*
 * Loads a device evaluation and a page of trip records through the base view model's repository
 * and publishes them to LiveData for the screen. Each request runs on the IO scheduler and is
 * observed on the main thread. A response reaches its LiveData only when isOK is set, and loading
 * is posted once the stream either completes or fails.
 */
package app.evaluation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.android.model.ResponseInfo
import com.android.model.device.EvaluationModel
import com.android.model.trip.TripInfoEntity
import com.android.mvvm.base.BaseObserver
import com.android.mvvm.base.BaseViewModel
import app.util.ToastHelper
import app.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.ConnectException
import java.util.ArrayList
import io.reactivex.schedulers.Schedulers

class EvaluationViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Posted true when an evaluation request ends and false when a trip list request ends, after
     * success or error alike. Nothing sets it when a request starts.
     */
    val loading = MutableLiveData<Boolean>()
    val evaluation = MutableLiveData<EvaluationModel>()
    val tripList = MutableLiveData<ArrayList<TripInfoEntity>>()

    /**
     * Looked up through UserPrefs.obtain on every read instead of being kept in a field.
     */
    private val database: UserPrefs
        get() = UserPrefs.Companion.obtain(getApplication<Application>())

    fun loadEvaluation(deviceCode: String) {
        repository.getEvaluationData(deviceCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<EvaluationModel>> {
                    override fun onNext(t: ResponseInfo<EvaluationModel>) {
                        // A response without isOK leaves evaluation holding its previous value,
                        // and no message is shown for it here.
                        if (t.isOK) {
                            evaluation.postValue(t.data)
                        }
                    }

                    override fun onComplete() {
                        loading.postValue(true)
                    }

                    // A connection failure is already toasted by the repository; any other error
                    // is toasted here, and every failure ends the refresh.
                    override fun onError(e: Throwable) {
                        if (e !is ConnectException) ToastHelper.showToast("网络连接超时")
                        loading.postValue(true)
                    }
                })
    }

    fun loadTripList(pageNumber: Int) {
        // The car series is read from the stored prefs at call time, and pageNumber is passed
        // through unchanged.
        repository.querytripInfoList(database.deviceCarSeries, pageNumber = pageNumber).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<ArrayList<TripInfoEntity>>> {
                    override fun onNext(t: ResponseInfo<ArrayList<TripInfoEntity>>) {
                        if (t.isOK) {
                            tripList.postValue(t.data)
                        }
                    }

                    override fun onComplete() {
                        loading.postValue(false)
                    }

                    override fun onError(e: Throwable) {
                        if (e !is ConnectException) ToastHelper.showToast("网络连接超时")
                        loading.postValue(false)
                    }
                })
    }
}

/*
 * Loads one trip's details by trip code and exposes the result through two LiveData values: the
 * details and a load state. The request runs on the io scheduler and its callbacks run on the main
 * thread. Data arrives through onNext, and normal completion then posts true. An error posts false
 * and leaves the details unchanged.
 */
package app.evaluation;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.android.model.ResponseInfo;
import com.android.model.device.TripDetails;
import com.android.mvvm.base.BaseObserver;
import com.android.mvvm.base.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public final class TripDetailsViewModel extends BaseViewModel {

    private final MutableLiveData<TripDetails> details;

    private final MutableLiveData<Boolean> loadState;

    public TripDetailsViewModel(Application application) {
        super(application);
        this.details = new MutableLiveData<TripDetails>();
        this.loadState = new MutableLiveData<Boolean>();
    }

    public final MutableLiveData<Boolean> getLoadState() {
        return this.loadState;
    }

    public final MutableLiveData<TripDetails> getDetails() {
        return this.details;
    }

    /**
     * Each call starts a new request; nothing here cancels a request that is still running.
     */
    public final void loadTripDetails(String tripCode) {
        this.getRepository().getTripDetails(tripCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<TripDetails>>() {
                    @Override
                    public void onNext(ResponseInfo<TripDetails> t) {
                        // The response data is posted without a null check.
                        details.postValue(t.getData());
                    }

                    @Override
                    public void onComplete() {
                        // A true value signals that the request finished after any data was
                        // posted.
                        loadState.postValue(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadState.postValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The disposable is handed to BaseObserver's default handling.
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }
}

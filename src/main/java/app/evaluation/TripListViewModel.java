/*
 * Loads a paged list of trips for the device's car series into one LiveData, along with a loading
 * flag. Refreshes replace the list and next-page loads add to it. The page counter is shared
 * state: refreshTrips sets it to 1, and loadNextPage advances it before the request and steps it
 * back on failure. Both paths query the repository on the io scheduler, handle results on the main
 * thread, and toast the server message when a response is rejected. The loading flag differs by
 * path: a next-page load ends by posting false, and a refresh ends by posting true.
 */
package app.evaluation;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.util.ToastHelper;
import app.util.UserPrefs;

import com.android.model.ResponseInfo;
import com.android.model.trip.TripInfoEntity;
import com.android.mvvm.base.BaseObserver;
import com.android.mvvm.base.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.util.ArrayList;

public final class TripListViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<TripInfoEntity>> trips;

    /**
     * Holds the number of the last page requested, starting at 1.
     */
    private int page;

    private final MutableLiveData<Boolean> loading;

    /**
     * Lets response callbacks post toasts to the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TripListViewModel(Application application) {
        super(application);
        this.trips = new MutableLiveData();
        this.page = 1;
        this.loading = new MutableLiveData();
    }

    /**
     * Obtains the user preferences again on each call, so every query reads the current car
     * series.
     */
    private final UserPrefs getDatabase() {
        UserPrefs.Factory companion = UserPrefs.Companion;
        Application application = this.getApplication();
        return companion.obtain(application);
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final MutableLiveData<ArrayList<TripInfoEntity>> getTrips() {
        return this.trips;
    }

    public final void loadNextPage(String endTime, int pageSize, String startTime, Integer[] eventTypes) {
        // An absent or empty list means nothing has loaded yet, so paging restarts at 1 instead of
        // advancing; otherwise the page counter is incremented before the request, e.g. page 2
        // becomes 3, and set back when that page fails.
        if(trips.getValue() == null || trips.getValue().isEmpty()) {
            page = 1;
        } else {
            page = page + 1;
        }
        getRepository().querytripInfoList(getDatabase().getDeviceCarSeries(),endTime, page, pageSize, startTime, eventTypes)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<ArrayList<TripInfoEntity>>>() {
                    @Override
                    public void onNext(ResponseInfo<ArrayList<TripInfoEntity>> t) {
                        if (t.isOK()) {
                            // Extends the current list object in place and posts it again, so
                            // observers receive the same instance grown by the new page.
                            ArrayList<TripInfoEntity> list = trips.getValue();
                            if(list == null) {
                                list = new ArrayList<>();
                            }
                            // A null page adds nothing, and the list is still posted.
                            list.addAll(t.getData() == null ? new ArrayList<>() : t.getData());
                            trips.postValue(list);
                        } else {
                            // A rejected response undoes the advance so the same page is requested
                            // next time; onComplete still clears the loading flag.
                            page = page - 1;
                            mainHandler.post(() -> {
                                ToastHelper.showToast(t.getMsg());
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.postValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the advance for the same reason as a rejected response, so
                        // repeated failures never let the counter drift upward.
                        page = page - 1;
                        // Every error resets the loading flag. A connection failure is already
                        // toasted by the repository; any other error is toasted here.
                        if(!(e instanceof ConnectException)) {
                            ToastHelper.showToast("网络连接超时");
                        }
                        loading.postValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }


    /**
     * Restarts from page 1 and replaces the whole list with the response data, without merging it
     * into the existing list.
     */
    public final void refreshTrips(String endTime, int pageSize, String startTime, Integer[] eventTypes) {
        page = 1;
        getRepository().querytripInfoList(getDatabase().getDeviceCarSeries(),endTime, page, pageSize, startTime, eventTypes)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<ArrayList<TripInfoEntity>>>() {
                    @Override
                    public void onNext(ResponseInfo<ArrayList<TripInfoEntity>> t) {
                        if(t.isOK()) {
                            // The data is posted as is, so a null page clears the list, and the
                            // next loadNextPage then restarts at page 1.
                            trips.postValue(t.getData());
                        } else {
                            // A rejected refresh keeps the old list on screen while the counter
                            // stays at 1.
                            mainHandler.post(()-> {
                                ToastHelper.showToast(t.getMsg());
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Posts true, unlike next-page completion, so observers can tell a
                        // finished refresh apart from a finished page load.
                        loading.postValue(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Uses the same toast rule as loadNextPage. No rollback is needed because
                        // the counter is already 1.
                        if(!(e instanceof ConnectException)) {
                            ToastHelper.showToast("网络连接超时");
                        }
                        loading.postValue(true);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }
}

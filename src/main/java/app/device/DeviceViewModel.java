package app.device;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.android.model.ResponseInfo;
import com.android.model.device.Device;
import com.android.model.device.SaveDeviceInfo;
import com.android.mvvm.base.BaseObserver;
import com.android.mvvm.base.BaseViewModel;

import app.util.ToastHelper;
import app.util.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;

/**
 * Runs the repository's device requests (unbind, list, switch and rename) and reports each outcome
 * through its own LiveData for screens to observe. Each request subscribes on the RxJava io
 * scheduler and handles its callbacks on the main thread. onNext posts the response's isOK flag,
 * and a rejected response queues a toast with the server message on a main-looper Handler. Listing
 * keeps a JSON copy of the last good list in UserPrefs and falls back to it when a response
 * reports a timeout, while switching stores the chosen device in UserPrefs. Nothing orders the
 * requests, and each call starts a fresh subscription.
 */
public final class DeviceViewModel extends BaseViewModel {
    /**
     * Result flag of changeDevice: true when the server accepted the switch.
     */
    private final MutableLiveData<Boolean> changeResult;
    private final MutableLiveData<Boolean> updateResult;
    private final MutableLiveData<Boolean> unbindResult;
    /**
     * Result flag of loadDeviceList. It is posted with isOK for every response, and it is set to
     * true on a ConnectException even though no list is posted then.
     */
    private final MutableLiveData<Boolean> listResult;
    /**
     * The list shown to observers: server data on success, or the cached copy after a timeout. It
     * gets no new value when a response is otherwise rejected.
     */
    private final MutableLiveData<ArrayList<Device>> deviceListData;
    /**
     * Bound to the main looper, so toasts run on the UI thread, queued behind the current
     * callback.
     */
    private final Handler mainHandler;

    public DeviceViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");

        this.changeResult = new MutableLiveData<Boolean>();
        this.updateResult = new MutableLiveData<Boolean>();
        this.unbindResult = new MutableLiveData<Boolean>();
        this.listResult = new MutableLiveData<Boolean>();
        this.deviceListData = new MutableLiveData<ArrayList<Device>>();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Looks up UserPrefs with the application context, which outlives any Activity.
     */
    private final UserPrefs getUserPrefs() {
        UserPrefs.Factory factory = UserPrefs.Companion;
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        return factory.obtain(application);
    }

    public final MutableLiveData<Boolean> getChangeResult() {
        return this.changeResult;
    }

    public final MutableLiveData<Boolean> getUpdateResult() {
        return this.updateResult;
    }

    public final MutableLiveData<Boolean> getUnbindResult() {
        return this.unbindResult;
    }

    public final MutableLiveData<Boolean> getListResult() {
        return this.listResult;
    }

    public final MutableLiveData<ArrayList<Device>> getDeviceListData() {
        return this.deviceListData;
    }

    /**
     * Unbinds the device with this id. unbindResult receives true or false once the server
     * answers, and a rejection also shows the server's message.
     */
    public final void unbindDevice(String id) {
        Intrinsics.checkNotNullParameter(id, "id");

        getRepository()
                .unBindDevice(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<Object>>() {
                    // Shows the message carried in the response; it is reached through
                    // mainHandler, so it runs on the main looper.
                    private static final void showErrorToast(ResponseInfo $t) {
                        Intrinsics.checkNotNullParameter($t, "$t");

                        ToastHelper.showToast($t.getMsg());
                    }

                    @Override
                    public void onNext(ResponseInfo<Object> response) {
                        Intrinsics.checkNotNullParameter(response, "t");

                        if (!response.isOK()) {
                            mainHandler.post(() -> showErrorToast(response));
                        }
                        // Posted for every response, so observers get false after a rejection as
                        // well as true after success.
                        getUnbindResult().postValue(Boolean.valueOf(response.isOK()));
                    }

                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors that come before any response go to BaseObserver's default
                        // handling, so unbindResult gets no value in that case.
                        BaseObserver.DefaultImpls.onError(this, e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }

    /**
     * Fetches the device list, with three outcomes: a timeout serves the cached list, success
     * serves the fresh list and caches it, and any other response shows a toast. In all three
     * cases listResult then receives the response's isOK flag.
     */
    public final void loadDeviceList() {
        getRepository()
                .deviceList()

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<ArrayList<Device>>>() {
                    private static final void showErrorToast(ResponseInfo $t) {
                        Intrinsics.checkNotNullParameter($t, "$t");

                        ToastHelper.showToast($t.getMsg());
                    }

                    @Override
                    public void onNext(ResponseInfo<ArrayList<Device>> response) {
                        Intrinsics.checkNotNullParameter(response, "t");
                        if (response.isTimeOut()) {

                            // This is the cached JSON from the last successful load. A missing
                            // value becomes an empty string, which Gson parses to null, so a null
                            // list is posted when nothing was cached.
                            String json = UserPrefs.Companion.obtain(DeviceViewModel.this.getApplication()).getDeviceListJson();
                            if (json == null) {
                                json = "";
                            }
                            // The type token keeps ArrayList<Device> at runtime, so Gson builds
                            // Device objects rather than generic maps.
                            ArrayList<Device> list = new Gson().fromJson(json, new DeviceListTypeToken().getType());
                            getDeviceListData().postValue(list);
                        } else if (response.isOK()) {
                            getDeviceListData().postValue(response.getData());
                            // The cache is overwritten after each successful load, so the timeout
                            // fallback shows the most recent list loaded here.
                            UserPrefs prefs = UserPrefs.Companion.obtain(getApplication());
                            String json = new Gson().toJson(response.getData());
                            Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(t.data)");
                            prefs.setDeviceListJson(json);
                        } else {
                            mainHandler.post(() -> showErrorToast(response));
                        }
                        getListResult().postValue(Boolean.valueOf(response.isOK()));
                    }

                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onError(Throwable th) {

                        Intrinsics.checkNotNullParameter(th, "e");
                        if (th instanceof ConnectException) {
                            getListResult().postValue(Boolean.TRUE);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }

    /**
     * Switches the active device. On success the returned device is stored as the saved device,
     * and changeResult receives isOK.
     */
    public final void changeDevice(String deviceCode) {
        Intrinsics.checkNotNullParameter(deviceCode, "deviceCode");
        getRepository().changeDevice(deviceCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<Device>>() {
                    private static final void showErrorToast(ResponseInfo $t) {
                        Intrinsics.checkNotNullParameter($t, "$t");

                        ToastHelper.showToast($t.getMsg());
                    }

                    @Override
                    public void onNext(ResponseInfo<Device> response) {
                        Intrinsics.checkNotNullParameter(response, "t");
                        if (!response.isOK()) {
                            mainHandler.post(() -> showErrorToast(response));
                        } else {

                            // Each field falls back to null when the response has no data, so a
                            // success without data still writes a record: user id, id and code all
                            // null, with the flag true.
                            SaveDeviceInfo saveDeviceInfo =
                                    new SaveDeviceInfo(
                                            response.getData() == null ? null : response.getData().getUserId(),
                                            response.getData() == null ? null : response.getData().getId(),
                                            response.getData() == null ? null : response.getData().getDeviceCode(),
                                            Boolean.TRUE);
                            UserPrefs userPrefs = getUserPrefs();
                            String json = new Gson().toJson(saveDeviceInfo);
                            Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(saveDeviceInfo)");
                            // Stored as JSON in UserPrefs, and written before changeResult is
                            // posted.
                            userPrefs.setSaveDeviceInfo(json);

                        }
                        getChangeResult().postValue(Boolean.valueOf(response.isOK()));
                    }

                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseObserver.DefaultImpls.onError(this, e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }

    /**
     * Renames the device with this code. updateResult receives isOK, and a rejection also shows
     * the server's message.
     */
    public final void updateDeviceInfo(String deviceCode, String deviceName) {
        Intrinsics.checkNotNullParameter(deviceCode, "deviceCode");
        Intrinsics.checkNotNullParameter(deviceName, "deviceName");
        getRepository().updateDeviceInfo(deviceCode, deviceName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<Object>>() {
                    private static final void showErrorToast(ResponseInfo $t) {
                        Intrinsics.checkNotNullParameter($t, "$t");

                        ToastHelper.showToast($t.getMsg());
                    }

                    @Override
                    public void onNext(ResponseInfo<Object> response) {
                        Intrinsics.checkNotNullParameter(response, "t");
                        if (!response.isOK()) {
                            mainHandler.post(() -> showErrorToast(response));
                        }
                        getUpdateResult().postValue(Boolean.valueOf(response.isOK()));
                    }

                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures that come without a response fall to BaseObserver's default
                        // handling, leaving updateResult without a value.
                        BaseObserver.DefaultImpls.onError(this, e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }
}

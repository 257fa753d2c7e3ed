/*
 * Sends add-device and device-list requests through the repository, running them on the io
 * scheduler and observing on the main thread, and publishes each outcome into LiveData for a view
 * to watch. addDevice puts true or false into addDeviceResult and, on success, stores a Gson JSON
 * record of the returned device in UserPrefs. loadDeviceList posts the returned list to deviceList
 * and its outcome to listResult. When a response is not OK, its server message is shown as a toast
 * through a Handler on the main looper.
 */
package app.device2;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.android.model.ResponseInfo;
import com.android.model.device.Device;
import com.android.model.device.SaveDeviceInfo;
import com.android.mvvm.base.BaseObserver;
import com.android.mvvm.base.BaseViewModel;
import com.google.gson.Gson;

import app.util.ToastHelper;
import app.util.UserPrefs;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public final class DeviceListViewModel extends BaseViewModel {

    /**
     * Outcome of the latest addDevice call. It is true only when the response reports OK, and
     * false for a failed response or any stream error.
     */
    private final MutableLiveData<Boolean> addDeviceResult = new MutableLiveData<>();

    /**
     * Outcome of the latest loadDeviceList call, with the same true and false rule as
     * addDeviceResult.
     */
    private final MutableLiveData<Boolean> listResult = new MutableLiveData<>();

    /**
     * Last list received. Only OK responses update it, so a failed load keeps the earlier list on
     * screen.
     */
    private final MutableLiveData<ArrayList<Device>> deviceList = new MutableLiveData<>();

    /**
     * Bound to the main looper so that toast calls always run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DeviceListViewModel(Application application) {
        super(application);
    }

    /**
     * The stored phone is turned into text with String.valueOf before it is sent with the code,
     * the name and the stored user id.
     */
    public final void addDevice(String deviceCode, String deviceName) {
        String mobile = String.valueOf(this.getUserStore().getPhone());
        getRepository().addDevice(deviceCode, deviceName, getUserStore().getUserId(), mobile)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<Device>>() {

                    @Override
                    public void onError(Throwable e) {
                        // Every error, a connection failure included, sets the result to false.
                        addDeviceResult.postValue(false);
                    }

                    @Override
                    public void onNext(ResponseInfo<Device> t) {
                        // On OK, the saved record is built even when data is null. In that case
                        // all three ids are null while the flag is still true.
                        if (t.isOK()) {
                            Device data = t.getData();
                            String userId = data == null ? null : data.getUserId();
                            String deviceId = data == null ? null : data.getId();
                            String deviceCode = data == null ? null : data.getDeviceCode();
                            SaveDeviceInfo saveDeviceInfo = new SaveDeviceInfo(userId, deviceId, deviceCode, true);
                            // Overwrites any earlier saved-device JSON, so only the most recently
                            // added device is kept.
                            getUserStore().setSaveDeviceInfo(new Gson().toJson(saveDeviceInfo));
                        } else {
                            getMainHandler().post(() -> ToastHelper.showToast(t.getMsg()));
                        }
                        // Posted after both branches, so observers get exactly one true or false
                        // for each response.
                        addDeviceResult.postValue(t.isOK());
                    }

                    @Override
                    public void onComplete() {
                        // Completion and subscription are left to BaseObserver's default
                        // behaviour.
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }

    public final void loadDeviceList() {
        // Fetches the list with no arguments from this class. The list's user is not passed in
        // here.
        getRepository().deviceList().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<ArrayList<Device>>>() {
                    @Override
                    public void onError(Throwable e) {
                        // As in addDevice, every error is reported as false.
                        listResult.postValue(false);
                    }

                    @Override
                    public void onNext(ResponseInfo<ArrayList<Device>> t) {
                        if (t.isOK()) {
                            // Posted as the server returns it, so a null data on an OK response
                            // clears the list for observers.
                            deviceList.postValue(t.getData());
                        } else {
                            getMainHandler().post(() -> ToastHelper.showToast(t.getMsg()));
                        }
                        // Posted even when the list was not updated, so a false here means
                        // deviceList still holds the previous value.
                        listResult.postValue(t.isOK());
                    }

                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });

    }

    public final MutableLiveData<ArrayList<Device>> getDeviceList() {
        return deviceList;
    }

    public final MutableLiveData<Boolean> getListResult() {
        return listResult;
    }

    public final MutableLiveData<Boolean> getAddDeviceResult() {
        return this.addDeviceResult;
    }

    /**
     * Obtained from the Application on each call rather than cached, so every request reads the
     * current stored id and phone.
     */
    private UserPrefs getUserStore() {
        return UserPrefs.Companion.obtain(getApplication());
    }

    private Handler getMainHandler() {
        return this.mainHandler;
    }
}

package app.device;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.s_2;

import com.android.model.ResponseInfo;
import com.android.model.device.Device;
import com.android.model.device.SaveDeviceInfo;
import com.android.mvvm.base.BaseObserver;
import com.android.mvvm.base.BaseViewModel;

import app.util.ToastHelper;
import app.util.UserPrefs;

import gb.a_2;

import hb.b_2;

import java.net.ConnectException;
import java.util.ArrayList;

import lc.k_2;

import v6.e_2;

public final class DeviceViewModel extends BaseViewModel {
    private final s_2<Boolean> changeResult;
    private final s_2<Boolean> updateResult;
    private final s_2<Boolean> unbindResult;
    private final s_2<Boolean> listResult;
    private final s_2<ArrayList<Device>> deviceListData;
    private final Handler mainHandler;

    public DeviceViewModel(Application application) {
        super(application);
        k_2.e(application, "application");

        this.changeResult = new s_2<Boolean>();
        this.updateResult = new s_2<Boolean>();
        this.unbindResult = new s_2<Boolean>();
        this.listResult = new s_2<Boolean>();
        this.deviceListData = new s_2<ArrayList<Device>>();
        // Bound to the main looper so that error toasts posted from the observers always run on
        // the UI thread, whichever thread delivers the response.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private final UserPrefs obtainRepository() {
        UserPrefs.Factory factory = UserPrefs.Companion;
        Application application = getApplication();
        k_2.d(application, "getApplication()");
        return factory.obtain(application);
    }

    public final s_2<Boolean> getChangeResult() {
        return this.changeResult;
    }

    public final s_2<Boolean> getUpdateResult() {
        return this.updateResult;
    }

    public final s_2<Boolean> getUnbindResult() {
        return this.unbindResult;
    }

    public final s_2<Boolean> getListResult() {
        return this.listResult;
    }

    public final s_2<ArrayList<Device>> getDeviceListData() {
        return this.deviceListData;
    }

    public final void unbindDevice(String id) {
        k_2.e(id, "id");

        getRepository()
                .unBindDevice(id)
                .D(vb.a_2.a())
                .w(a_2.a())
                .a(new BaseObserver<ResponseInfo<Object>>() {
                    private static final void showErrorToast(ResponseInfo $t) {
                        k_2.e($t, "$t");

                        ToastHelper.Companion.show$default(ToastHelper.Companion, $t.getMsg(), 0, 0, 0, 14, null);
                    }

                    @Override
                    public void onNext(ResponseInfo<Object> response) {
                        k_2.e(response, "t");

                        // The toast is shown only on failure, but the result is published in both
                        // cases with the isOK value.
                        if (!response.isOK()) {
                            mainHandler.post(() -> showErrorToast(response));
                        }
                        getUnbindResult().l(Boolean.valueOf(response.isOK()));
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
                    public void onSubscribe(b_2 disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }

    public final void loadDeviceList() {
        getRepository()
                .deviceList()

                .D(vb.a_2.a())
                .w(a_2.a())
                .a(new BaseObserver<ResponseInfo<ArrayList<Device>>>() {
                    private static final void showErrorToast(ResponseInfo $t) {
                        k_2.e($t, "$t");

                        ToastHelper.Companion.show$default(ToastHelper.Companion, $t.getMsg(), 0, 0, 0, 14, null);
                    }

                    @Override
                    public void onNext(ResponseInfo<ArrayList<Device>> response) {
                        k_2.e(response, "t");
                        // On timeout the list comes from the last cached JSON. A missing cache is
                        // replaced with an empty string before parsing.
                        if (response.isTimeOut()) {

                            String s = UserPrefs.Companion.obtain(DeviceViewModel.this.getApplication()).getDeviceListJson();
                            if (s == null) {
                                s = "";
                            }
                            ArrayList<Device> list = new e_2().j(s, new DeviceListTypeToken().d());
                            getDeviceListData().l(list);
                        } else if (response.isOK()) {
                            getDeviceListData().l(response.getData());
                            UserPrefs companion = UserPrefs.Companion.obtain(getApplication());
                            // The cache is written only after an OK response, so the timeout
                            // fallback always shows the last list that loaded successfully.
                            String q = new e_2().q(response.getData());
                            k_2.d(q, "Gson().toJson(t.data)");
                            companion.setDeviceListJson(q);
                        } else {
                            mainHandler.post(() -> showErrorToast(response));
                        }
                        // Published on every response with its isOK value, including a timeout
                        // where the cached list has already been shown.
                        getListResult().l(Boolean.valueOf(response.isOK()));
                    }

                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onError(Throwable th) {

                        k_2.e(th, "e");
                        // Only a ConnectException is reported, and it is reported as TRUE. Other
                        // errors publish nothing on the list result and skip the default error
                        // handling.
                        if (th instanceof ConnectException) {
                            getListResult().l(Boolean.TRUE);
                        }
                    }

                    @Override
                    public void onSubscribe(b_2 disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }

    public final void changeDevice2(String deviceCode) {
        k_2.e(deviceCode, "deviceCode");
        getRepository().changeDevice(deviceCode)
                .D(vb.a_2.a())
                .w(a_2.a())
                .a(new BaseObserver<ResponseInfo<Device>>() {
                    private static final void showErrorToast(ResponseInfo $t) {
                        k_2.e($t, "$t");

                        ToastHelper.Companion.show$default(ToastHelper.Companion, $t.getMsg(), 0, 0, 0, 14, null);
                    }

                    @Override
                    public void onNext(ResponseInfo<Device> response) {
                        k_2.e(response, "t");
                        if (!response.isOK()) {
                            mainHandler.post(() -> showErrorToast(response));
                        } else {

                            // Each field is null when the response carries no data, yet the flag
                            // is still TRUE and the record is saved.
                            SaveDeviceInfo saveDeviceInfo =
                                    new SaveDeviceInfo(
                                            response.getData() == null ? null : response.getData().getUserId(),
                                            response.getData() == null ? null : response.getData().getId(),
                                            response.getData() == null ? null : response.getData().getDeviceCode(),
                                            Boolean.TRUE);
                            // These are the same preferences that obtainRepository returns,
                            // reached through the static accessor.
                            UserPrefs userPrefs = getDeviceRepository(DeviceViewModel.this);
                            String s = new e_2().q(saveDeviceInfo);
                            k_2.d(s, "Gson().toJson(saveDeviceInfo)");
                            userPrefs.setSaveDeviceInfo(s);

                        }
                        // Published after the device info has been saved, so observers that react
                        // to TRUE can already read the new selection.
                        getChangeResult().l(Boolean.valueOf(response.isOK()));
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
                    public void onSubscribe(b_2 disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }

    public final void updateDeviceInfo2(String deviceCode, String deviceName) {
        k_2.e(deviceCode, "deviceCode");
        k_2.e(deviceName, "deviceName");
        getRepository().updateDeviceInfo(deviceCode, deviceName)
                .D(vb.a_2.a())
                .w(a_2.a())
                .a(new BaseObserver<ResponseInfo<Object>>() {
                    private static final void showErrorToast(ResponseInfo $t) {
                        k_2.e($t, "$t");

                        ToastHelper.Companion.show$default(ToastHelper.Companion, $t.getMsg(), 0, 0, 0, 14, null);
                    }

                    @Override
                    public void onNext(ResponseInfo<Object> response) {
                        k_2.e(response, "t");
                        if (!response.isOK()) {
                            mainHandler.post(() -> showErrorToast(response));
                        }
                        getUpdateResult().l(Boolean.valueOf(response.isOK()));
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
                    public void onSubscribe(b_2 disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }


    /**
     * These static accessors expose private state to code outside the class.
     */
    public static final Handler getMainHandler(DeviceViewModel deviceViewModel) {
        return deviceViewModel.mainHandler;
    }

    public static final UserPrefs getDeviceRepository(DeviceViewModel deviceViewModel) {
        return deviceViewModel.obtainRepository();
    }
}

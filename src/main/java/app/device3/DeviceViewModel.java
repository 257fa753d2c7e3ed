/*
 * Holds a MutableLiveData for a Device and a Handler tied to the main looper, created in the
 * constructor after the base class receives the Application, which must not be null.
 */
package app.device3;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.android.model.device.Device;
import com.android.mvvm.base.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceViewModel extends BaseViewModel {

    private final MutableLiveData<Device> deviceData;

    private final Handler mainHandler;

    public DeviceViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.deviceData = new MutableLiveData<>();
        // Bound to the main looper, so anything posted here runs on the UI thread whichever thread
        // posts it.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

}

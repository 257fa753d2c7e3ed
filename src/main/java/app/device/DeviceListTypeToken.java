package app.device;

import com.google.gson.reflect.TypeToken;

import com.android.model.device.Device;

import java.util.ArrayList;

/**
 * Type token describing an ArrayList of Device, used to read the list back from its JSON form.
 */
public final class DeviceListTypeToken extends TypeToken<ArrayList<Device>> {
    /**
     * The constructor is package-private, so the token is created only inside app.device. As a
     * subclass, it keeps ArrayList<Device> as its generic superclass type, so the list's element
     * type is still known when the JSON is read back.
     */
    DeviceListTypeToken() {}
}

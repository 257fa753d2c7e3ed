package app.util;

import android.content.Context;

/**
 * The recorder's address on its own hotspot, which the live video client connects to.
 */
public final class ClientIdHelper {
    private ClientIdHelper() {
    }

    public static String getClientId(Context context) {
        // Follows the Wi-Fi gateway, so the id changes with the network joined.
        return WifiHelper.getInstance(context).getGatewayIp();
    }
}

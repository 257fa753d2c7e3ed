/*
 * Reads Wi‑Fi state through a shared WifiManager to judge whether the current network's SSID
 * carries certain prefixes and has a gateway. getInstance must run with a Context before other
 * calls, because it fills the static wifiManager that the instance methods use.
 */
package app.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class WifiHelper {
    /**
     * Set by the first getInstance call only; later Contexts do not replace it.
     */
    private static WifiManager wifiManager;
    private static final WifiHelper INSTANCE = new WifiHelper();

    private WifiHelper() {
    }

    public static WifiHelper getInstance(Context context) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        return INSTANCE;
    }

    private String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Returns whether the GPS or the network location provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsEnabled || isNetworkEnabled;
    }

    public String getSsid() {
        // Double quotes around the SSID are removed before the prefix checks.
        return getWifiManager().getConnectionInfo().getSSID().replaceAll("\"", "");
    }

    public String getGatewayIp() {
        return intToIp(wifiManager.getDhcpInfo().gateway);
    }

    public boolean isConnectedToCdr() {
        String ssid = getSsid();

        return isWifiEnabled() && (ssid.startsWith("CDR") || ssid.startsWith("\"CDR")) && !TextUtils.equals(getGatewayIp(), "0.0.0.0");
    }

    public boolean isKnownDevice() {
        String ssid = getSsid();
        // Because of precedence, isWifiEnabled only guards the "T40" prefix; "DVR" or "CDR" match
        // even with Wi‑Fi off.
        return (isWifiEnabled() && ssid.startsWith("T40")) || ssid.startsWith("DVR") || ssid.startsWith("CDR");
    }

    public boolean isCdrSsid() {
        return getSsid().startsWith("CDR");
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }
}

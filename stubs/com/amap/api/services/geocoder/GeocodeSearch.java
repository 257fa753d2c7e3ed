// Stand-in for the AMap search SDK (com.amap.api.services), which Maven Central does not serve: no network; it keeps what it is given so a run can read it back.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        // Address is "lat,lng" text, e.g. "31.2,121.5"; AMap looks up a street address online.
        final RegeocodeResult result = new RegeocodeResult(query,
                new RegeocodeAddress(point.getLatitude() + "," + point.getLongitude()));
        // 1000 is the SDK's success code.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, 1000);
            }
        });
    }
}

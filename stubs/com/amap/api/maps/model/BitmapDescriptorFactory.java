// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which Maven Central does not serve: it draws nothing and keeps what it is given so a run can read it back.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, view);
    }
}

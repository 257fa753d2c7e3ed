// Stand-in for the AMap search SDK (com.amap.api.services), which Maven Central does not serve: no network; it keeps what it is given so a run can read it back.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

/*
 * Immutable record of one media item: address, city and plate text, the source device's id and
 * name, image and video references, a geographic position, and numeric date, type and size values.
 * The constructor rejects null for every object-typed argument, so each String getter and
 * getMedia_latlng return non-null values. The int and double fields get no range check.
 * MediaListData wraps a list of these instances.
 */
package com.android.model.media;

import com.android.model.device.DeviceLatlng;

import kotlin.jvm.internal.Intrinsics;

public final class MediaInfo {
    private final String media_address;

    private final String media_car_plate;

    private final String media_city;

    /**
     * The date is an int, so whatever numeric time form it carries must fit in 32 bits; no unit or
     * epoch is set here.
     */
    private final int media_date;

    private final String media_device_id;

    private final String media_device_name;

    private final String media_id;

    private final String media_image_url;

    /**
     * The constructor stores the given DeviceLatlng reference itself, not a copy of it.
     */
    private final DeviceLatlng media_latlng;

    /**
     * A plain int code with no validation; which values are allowed is not decided in this class.
     */
    private final int media_type;

    private final String media_video_image;

    private final String media_video_name;

    /**
     * Size is a double, while video time is kept as a String and is never parsed here.
     */
    private final double media_video_size;

    private final String media_video_time;

    private final String media_video_url;

    /**
     * The parameter order differs from the field order: media_type comes after media_image_url,
     * and media_latlng is last. Positional callers must follow this signature, not the field list.
     */
    public MediaInfo(String media_address, String media_car_plate, String media_city, int media_date, String media_device_id, String media_device_name, String media_id, String media_image_url, int media_type, String media_video_image, String media_video_name, double media_video_size, String media_video_time, String media_video_url, DeviceLatlng media_latlng) {
        // The twelve reference parameters are all checked before any field is assigned, so a null
        // aborts construction with an exception and no half-built instance exists. The int and
        // double parameters cannot be null and are not checked.
        Intrinsics.checkNotNullParameter(media_address, "media_address");
        Intrinsics.checkNotNullParameter(media_car_plate, "media_car_plate");
        Intrinsics.checkNotNullParameter(media_city, "media_city");
        Intrinsics.checkNotNullParameter(media_device_id, "media_device_id");
        Intrinsics.checkNotNullParameter(media_device_name, "media_device_name");
        Intrinsics.checkNotNullParameter(media_id, "media_id");
        Intrinsics.checkNotNullParameter(media_image_url, "media_image_url");
        Intrinsics.checkNotNullParameter(media_video_image, "media_video_image");
        Intrinsics.checkNotNullParameter(media_video_name, "media_video_name");
        Intrinsics.checkNotNullParameter(media_video_time, "media_video_time");
        Intrinsics.checkNotNullParameter(media_video_url, "media_video_url");
        Intrinsics.checkNotNullParameter(media_latlng, "media_latlng");
        this.media_address = media_address;
        this.media_car_plate = media_car_plate;
        this.media_city = media_city;
        this.media_date = media_date;
        this.media_device_id = media_device_id;
        this.media_device_name = media_device_name;
        this.media_id = media_id;
        this.media_image_url = media_image_url;
        this.media_type = media_type;
        this.media_video_image = media_video_image;
        this.media_video_name = media_video_name;
        this.media_video_size = media_video_size;
        this.media_video_time = media_video_time;
        this.media_video_url = media_video_url;
        this.media_latlng = media_latlng;
    }

    public final String getMedia_address() {
        return this.media_address;
    }

    public final String getMedia_car_plate() {
        return this.media_car_plate;
    }

    public final String getMedia_city() {
        return this.media_city;
    }

    /**
     * Returns the raw int date value; no formatting or conversion is done here.
     */
    public final int getMedia_date() {
        return this.media_date;
    }

    public final String getMedia_device_id() {
        return this.media_device_id;
    }

    public final String getMedia_device_name() {
        return this.media_device_name;
    }

    public final String getMedia_id() {
        return this.media_id;
    }

    public final String getMedia_image_url() {
        return this.media_image_url;
    }

    public final DeviceLatlng getMedia_latlng() {
        return this.media_latlng;
    }

    public final int getMedia_type() {
        return this.media_type;
    }

    public final String getMedia_video_image() {
        return this.media_video_image;
    }

    public final String getMedia_video_name() {
        return this.media_video_name;
    }

    /**
     * Returns the size exactly as passed in, with no unit conversion or rounding.
     */
    public final double getMedia_video_size() {
        return this.media_video_size;
    }

    public final String getMedia_video_time() {
        return this.media_video_time;
    }

    public final String getMedia_video_url() {
        return this.media_video_url;
    }
}

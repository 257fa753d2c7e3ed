/*
 * Immutable version record holding an id, an int type, a number string, a download location string
 * and an app channel typed as Object. The constructor rejects null for its four reference
 * arguments, so version_type is the only value that goes unchecked.
 */
package com.android.model.version;

import kotlin.jvm.internal.Intrinsics;

public final class Version {
    /**
     * Typed as Object, so callers must cast it or inspect its runtime type before use; any
     * non-null object is accepted.
     */
    private final Object version_app_channel;

    private final String version_id;

    private final String version_number;

    private final String version_server_download;

    private final int version_type;

    /**
     * The parameter order puts version_type second and version_app_channel last, unlike the field
     * order.
     */
    public Version(String version_id, int version_type, String version_number, String version_server_download, Object version_app_channel) {
        Intrinsics.checkNotNullParameter(version_id, "version_id");
        Intrinsics.checkNotNullParameter(version_number, "version_number");
        Intrinsics.checkNotNullParameter(version_server_download, "version_server_download");
        Intrinsics.checkNotNullParameter(version_app_channel, "version_app_channel");
        this.version_id = version_id;
        this.version_type = version_type;
        this.version_number = version_number;
        this.version_server_download = version_server_download;
        this.version_app_channel = version_app_channel;
    }

    public final Object getVersion_app_channel() {
        return this.version_app_channel;
    }

    public final String getVersion_id() {
        return this.version_id;
    }

    public final String getVersion_number() {
        return this.version_number;
    }

    public final String getVersion_server_download() {
        return this.version_server_download;
    }

    public final int getVersion_type() {
        return this.version_type;
    }
}

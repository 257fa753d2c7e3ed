/*
 * Bundles a media URL, a privacy string and a list of AlarmType groups, storing each argument as
 * given and returning it through plain getters.
 */
package com.android.model.device;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Only media_url is null-checked. Privacy and description may be null.
 */
public final class ConfigurationInfo {
    /**
     * Not checked, so getDescription may return null; iterate only after a null check.
     */
    private final ArrayList<AlarmType> description;
    private final String media_url;
    private final String privacy;

    public ConfigurationInfo(String media_url, String privacy, ArrayList<AlarmType> description) {
        Intrinsics.checkNotNullParameter(media_url, "media_url");
        this.media_url = media_url;
        this.privacy = privacy;
        this.description = description;
    }

    public final ArrayList<AlarmType> getDescription() {
        return this.description;
    }

    public final String getMedia_url() {
        return this.media_url;
    }

    public final String getPrivacy() {
        return this.privacy;
    }
}

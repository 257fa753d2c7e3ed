/*
 * Immutable version description with five String fields, including file size and publish time.
 * None of them is null-checked, so every getter may return null.
 */
package com.android.model.version;

public final class VersionInfo {
    private final String appChannel;

    /**
     * The size is kept as text, so any arithmetic on it needs the caller to parse it first.
     */
    private final String fileSize;

    private final String publishTime;

    private final String versionFileUrl;

    private final String versionSn;

    /**
     * Unlike Version, nothing here is checked for null, and the channel is a String rather than an
     * Object.
     */
    public VersionInfo(String appChannel, String fileSize, String publishTime, String versionFileUrl, String versionSn) {
        this.appChannel = appChannel;
        this.fileSize = fileSize;
        this.publishTime = publishTime;
        this.versionFileUrl = versionFileUrl;
        this.versionSn = versionSn;
    }

    public final String getAppChannel() {
        return this.appChannel;
    }

    public final String getFileSize() {
        return this.fileSize;
    }

    public final String getPublishTime() {
        return this.publishTime;
    }

    public final String getVersionFileUrl() {
        return this.versionFileUrl;
    }

    public final String getVersionSn() {
        return this.versionSn;
    }
}

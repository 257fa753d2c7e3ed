/*
 * Immutable holder for an image's type code, thumbnail and URL. All three are set once by the
 * constructor and are only read back through getters.
 */
package com.android.model.image;

public final class ImageInfo {
    private final Integer image_type;

    private final String image_thumb;

    private final String image_url;

    /**
     * No argument is checked, so any of the three fields, including the boxed Integer type, may be
     * null.
     */
    public ImageInfo(Integer image_type, String image_thumb, String image_url) {
        this.image_type = image_type;
        this.image_thumb = image_thumb;
        this.image_url = image_url;
    }

    public final String getImage_thumb() {
        return this.image_thumb;
    }

    public final Integer getImage_type() {
        return this.image_type;
    }

    public final String getImage_url() {
        return this.image_url;
    }
}

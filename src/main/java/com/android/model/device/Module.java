/*
 * Pairs an integer image id with an image name; neither value is checked, so the name may be null.
 */
package com.android.model.device;

public final class Module {

    private final String imageName;

    private final int imageId;

    public Module(int imageId, String imageName) {
        this.imageId = imageId;
        this.imageName = imageName;
    }

    
    public final int getImageId() {
        return this.imageId;
    }

    
    public final String getImageName() {
        return this.imageName;
    }
}

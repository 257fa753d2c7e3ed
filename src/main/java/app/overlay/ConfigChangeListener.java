package app.overlay;

import app.imagecrop.CropListener;

/**
 * A crop listener that follows an overlay config.
 */
public interface ConfigChangeListener extends CropListener {
}

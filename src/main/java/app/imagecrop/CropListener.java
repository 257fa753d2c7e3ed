package app.imagecrop;

/**
 * Told when crop settings it listens to have changed.
 */
public interface CropListener {
    /**
     * Takes no arguments; the listener re-reads any settings it needs.
     */
    void refresh();
}

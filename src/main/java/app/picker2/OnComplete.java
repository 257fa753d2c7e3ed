/*
 * Callback with no arguments, signalling that an operation has finished.
 */
package app.picker2;

public interface OnComplete {
    void onComplete();
}

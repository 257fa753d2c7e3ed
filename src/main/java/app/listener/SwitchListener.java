/*
 * Callback for a switch change, carrying two boolean flags.
 */
package app.listener;

public interface SwitchListener {
    void onSwitchChanged(boolean isStay, boolean self);
}

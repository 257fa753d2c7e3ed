/*
 * Holds one process-wide boolean, true by default. The static accessors and the Accessor companion
 * read and write the same field.
 */
package app.util;

public final class ToggleState {
    public static final Accessor Companion;
    private static boolean isEnabled = true;

    public static final boolean isEnabled() {
        return ToggleState.isEnabled;
    }

    public static final void setEnabled(final boolean isEnabled) {
        ToggleState.isEnabled = isEnabled;
    }

    static {
        Companion = new Accessor(null);
    }

    public static final class Accessor {
        public final boolean isEnabled() {
            return ToggleState.isEnabled();
        }

        public final void setEnabled(final boolean b) {
            ToggleState.setEnabled(b);
        }

        private Accessor() {
        }

        public Accessor(final kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}

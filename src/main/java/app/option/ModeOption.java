/*
 * Defines a fixed set of mode options, each pairing a numeric code with enabled and hidden flags,
 * exposed as constants and through VALUES. The constructor is protected, so only this package and
 * subclasses can create options.
 */
package app.option;

public class ModeOption {

    public static final ModeOption DEFAULT = new ModeOption(0, true, false);

    @Deprecated
    public static final ModeOption LEGACY = new ModeOption(1, true, true);
    public static final ModeOption STRICT = new ModeOption(2, false, false);
    public static final ModeOption RELAXED = new ModeOption(3, true, false);
    public static final ModeOption EXTENDED = new ModeOption(4, true, false);

    /**
     * The five constants are listed in code order 0 to 4, so VALUES[code] returns the option with
     * that code.
     */
    public static final ModeOption[] VALUES = {DEFAULT, LEGACY, STRICT, RELAXED, EXTENDED};
    public final int code;
    public final boolean enabled;
    public final boolean hidden;

    protected ModeOption(int code, boolean enabled, boolean hidden) {
        this.code = code;
        this.enabled = enabled;
        this.hidden = hidden;
    }
}

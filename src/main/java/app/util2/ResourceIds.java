/*
 * Gives four int ids, assigned in the static block, a second set of names; the named fields are
 * declared after the block, so they copy the values already set there.
 */
package app.util2;

public final class ResourceIds {

    public static final int idFirst;

    public static final int idFourth;

    public static final int idSecond;

    public static final int idThird;

    static {
        idFirst = 2131099735;
        idSecond = 2131099736;
        idThird = 2131099737;
        idFourth = 2131099738;
    }

    public static final int frameColor = idFirst;

    public static final int cornerColor = idSecond;

    public static final int handleColor = idThird;

    public static final int overlayColor = idFourth;

}

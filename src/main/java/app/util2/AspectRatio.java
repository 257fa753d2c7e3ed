/*
 * Immutable width and height pair; getRatio divides them as floats, so UNSPECIFIED gives 1.0 and
 * counts as square, and a zero height yields infinity or NaN.
 */
package app.util2;

public class AspectRatio {
    public static final AspectRatio UNSPECIFIED = new AspectRatio(-1, -1);
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public float getRatio() {
        return ((float) this.width) / ((float) this.height);
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isSquare() {
        return this.width == this.height;
    }
}

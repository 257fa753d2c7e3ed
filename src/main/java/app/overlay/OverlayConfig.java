package app.overlay;

/**
 * Colors, widths and flags a painter reads to draw the crop overlay.
 */
public interface OverlayConfig {

    int getBorderColor();

    int getBorderStrokeWidth();

    int getCornerColor();

    int getCornerStrokeWidth();

    int getGridColor();

    int getGridStrokeWidth();

    /**
     * Grid and bounds rectangle are switched separately, each by its own flag.
     */
    boolean shouldDrawGrid();

    boolean shouldDrawBoundsRect();
}

/*
 * Blends two ARGB colors linearly, one channel at a time, for use in color gradients.
 */
package util;

import android.graphics.Color;

/**
 * 颜色渐变实现
 */
public class ColorUtils {

    /**
     * 根据百分比，返回两个颜色中间的某个颜色
     *
     * @param from     起始颜色
     * @param to       终止颜色
     * @param fraction 范围[0,1]
     * @return 渐变色
     */
    public static int blendColors(int from, int to, float fraction) {
        // Clamping the fraction keeps every channel between its two end values, so the result
        // stays within 0–255.
        if (fraction < 0) fraction = 0;
        if (fraction > 1) fraction = 1;
        float alpha = Color.alpha(to) - Color.alpha(from);
        float red = Color.red(to) - Color.red(from);
        float green = Color.green(to) - Color.green(from);
        float blue = Color.blue(to) - Color.blue(from);
        // Example: from 0xFF000000 to 0xFFFFFFFF at 0.5 gives red 0 + 255 × 0.5 = 127.5, which
        // rounds to 128, so the result is 0xFF808080.
        return Color.argb(
                Math.round(Color.alpha(from) + alpha * fraction),
                Math.round(Color.red(from) + red * fraction),
                Math.round(Color.green(from) + green * fraction),
                Math.round(Color.blue(from) + blue * fraction));
    }
}

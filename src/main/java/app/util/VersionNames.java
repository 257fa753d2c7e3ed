package app.util;

/**
 * Compares version names such as "1.9" and "1.10" part by part, each part by the number it starts
 * with; a missing part counts as 0.
 */
public final class VersionNames {
    private VersionNames() {
    }

    /** Negative, zero or positive as a is older than, the same as or newer than b. */
    public static int compare(String a, String b) {
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Long.compare(part(left, i), part(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int index) {
        // Leading digits only: "10b" gives 10, "rc1" and a missing part give 0, so "1.0" equals
        // "1" and "1.9" is below "1.10".
        String digits = index < parts.length ? parts[index].replaceFirst("^(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}

/*
 * Masks a phone number for display. It keeps the first three and the last four characters and
 * replaces each one between them with "*".
 */
package app.util;

import java.lang.StringBuffer;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneMasker {
    public static final PhoneMasker INSTANCE = new PhoneMasker();

    private PhoneMasker() {
    }

    /**
     * Example: "12345678901" has length 11, so indices 3 to 6 are masked and it becomes
     * "123****8901". Input of seven characters or fewer has no index in range and comes back
     * unchanged.
     */
    public final String maskPhone(final String phoneNo) {
        Intrinsics.checkNotNullParameter(phoneNo, "phoneNo");
        final int length = phoneNo.length();
        final StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < length) {
            if (i >= 3 && i < length - 4) {
                sb.append("*");
            }
            else {
                sb.append(phoneNo.charAt(i));
            }
            ++i;
        }
        return sb.toString();
    }
}

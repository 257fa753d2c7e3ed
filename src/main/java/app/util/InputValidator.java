/*
 * Checks user-entered phone numbers and passwords against fixed regular expressions, reached
 * through the static companion instance.
 */
package app.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class InputValidator {

    public static final class Rules {
        private Rules() {
        }

        public Rules(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final boolean isValidPhone(String phone) {
            Intrinsics.checkNotNullParameter(phone, "phone");
            // Regex.matches requires the whole string to match, so only 11 digits pass, starting
            // with 1 and then 3 to 9; a second digit of 2 fails.
            Regex regex = new Regex("[1][3-9]\\d{9}");
            return regex.matches(phone);
        }

        public final boolean isValidPassword(String text) {
            Intrinsics.checkNotNullParameter(text, "text");
            // The lookaheads demand a lowercase letter, an uppercase letter and a digit, and the
            // length must be 6 to 16.
            Regex regex = new Regex("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{6,16}$");
            return regex.matches(text);
        }
    }


    public static final Rules companion = new Rules(null);

}

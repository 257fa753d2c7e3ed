/*
 * Holds six int constants, SMS_1 through SMS_6, with values 1 to 6. The Companion instance has no
 * fields or methods of its own.
 */
package com.android.model.sms;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SmsType {
    public static final Companion Companion = new Companion(null);
    public static final int SMS_1 = 1;
    public static final int SMS_2 = 2;
    public static final int SMS_3 = 3;
    public static final int SMS_4 = 4;
    public static final int SMS_5 = 5;
    public static final int SMS_6 = 6;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Ignores its marker argument and delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

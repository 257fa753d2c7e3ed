package com.android.model.device;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Registration form whose fields may all be null.
 */
public final class RegisterModel {

    private final String captcha;

    private final String uerPhone;

    private final String uerPassword;

    
    public RegisterModel() {
        this(null, null, null);
    }

    public RegisterModel(String uerPhone, String captcha, String uerPassword) {
        this.uerPhone = uerPhone;
        this.captcha = captcha;
        this.uerPassword = uerPassword;
    }

    // Default-argument constructor: bits in mask mark which arguments take their defaults
    public RegisterModel(String uerPhone, String captcha, String uerPassword, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : uerPhone, (mask & 2) != 0 ? null : captcha, (mask & 4) != 0 ? null : uerPassword);
    }

    
    public final String getCaptcha() {
        return this.captcha;
    }

    
    public final String getUerPassword() {
        return this.uerPassword;
    }

    
    public final String getUerPhone() {
        return this.uerPhone;
    }
}

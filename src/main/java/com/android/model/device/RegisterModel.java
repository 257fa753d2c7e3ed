/*
 * Holds registration input as phone, captcha and password strings, all nullable and fixed once
 * built.
 */
package com.android.model.device;

public final class RegisterModel {

    private final String captcha;

    private final String uerPhone;

    private final String uerPassword;

    
    /**
     * Delegates with three nulls, so every getter of a default instance returns null.
     */
    public RegisterModel() {
        this(null, null, null);
    }

    /**
     * Parameter order is phone, captcha, password, unlike the field order; all three are strings,
     * so swapped arguments compile without error.
     */
    public RegisterModel(String uerPhone, String captcha, String uerPassword) {
        this.uerPhone = uerPhone;
        this.captcha = captcha;
        this.uerPassword = uerPassword;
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

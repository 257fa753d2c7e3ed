/*
 * Result of a login: a fixed, non-null user record plus a token that setToken can replace; the
 * constructor and the setter both reject null.
 */
package com.android.model.device;

import com.android.model.user.UserInfo;

import kotlin.jvm.internal.Intrinsics;

public final class LoginModel {

    private final UserInfo userInfo;

    /**
     * Not final, unlike userInfo, so the token can be swapped while the same user record stays in
     * place.
     */
    private String token;

    public LoginModel(UserInfo userInfo, String token) {
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        Intrinsics.checkNotNullParameter(token, "token");
        this.userInfo = userInfo;
        this.token = token;
    }

    
    public final String getToken() {
        return this.token;
    }

    
    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

    
    public final void setToken(String token) {
        Intrinsics.checkNotNullParameter(token, "<set-?>");
        this.token = token;
    }
}

/*
 * Immutable record of an account, a password and two URL strings, back and front. The constructor
 * rejects null for all four before assigning, so every getter returns a non-null value.
 */
package com.android.model.transport;

import kotlin.jvm.internal.Intrinsics;

public final class SocketResponse {
    private final String account;

    private final String backUrl;

    private final String frontUrl;

    private final String password;

    /**
     * The parameters run password, account, backUrl, frontUrl, which differs from the field order;
     * positional callers must follow this signature.
     */
    public SocketResponse(String password, String account, String backUrl, String frontUrl) {
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(backUrl, "backUrl");
        Intrinsics.checkNotNullParameter(frontUrl, "frontUrl");
        this.password = password;
        this.account = account;
        this.backUrl = backUrl;
        this.frontUrl = frontUrl;
    }

    public final String getAccount() {
        return this.account;
    }

    public final String getBackUrl() {
        return this.backUrl;
    }

    public final String getFrontUrl() {
        return this.frontUrl;
    }

    public final String getPassword() {
        return this.password;
    }
}

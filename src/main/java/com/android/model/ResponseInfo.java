package com.android.model;

import com.android.model.msg.MsgExtraData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Generic response wrapper. isOK reads the success flag and never compares status with OK, so a
 * caller wanting the numeric code must use getStatus.
 */
public final class ResponseInfo<T> {
    public  static final int OK=1;

    public static final int ERROR=0;

    public static final int LOGOUT=401;

    public static final int TIMEOUT=2;




    public static final Companion Companion = new Companion(null);


    /**
     * The SerializedName annotation names "code" as an alternate key for status. Data and msg likewise list
     * "result" and "message".
     */
    @SerializedName( value = "status", alternate = {"code"})
    private final int status;
    private final boolean success;

    @SerializedName( value = "data", alternate = {"result"})
    private final T data;

    @SerializedName( value = "msg", alternate = {"message"})
    private final String msg;
    private final MsgExtraData otherData;

    /**
     * Only otherData is null-checked. Data and msg may be null.
     */
    public ResponseInfo(int status, boolean success, T data, String msg, MsgExtraData otherData) {
        Intrinsics.checkNotNullParameter(otherData, "otherData");
        this.status = status;
        this.success = success;
        this.data = data;
        this.msg = msg;
        this.otherData = otherData;
    }

    /** A result with only a status is a failure: success stays false, data and msg are null. */
    public ResponseInfo(int status) {
        this(status, false, null, null, new MsgExtraData());
    }

    public final T getData() {
        return this.data;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final MsgExtraData getOtherData() {
        return this.otherData;
    }

    public final int getStatus() {
        return this.status;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    public final boolean isOK() {
        return this.success;
    }

    public final boolean isTimeOut() {
        return this.status == TIMEOUT;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion( DefaultConstructorMarker marker) {
            this();
        }
    }
}

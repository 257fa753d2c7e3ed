/*
 * Record for a message with creator, text timestamps, id, category, content, type, title, updater
 * and user id. It also has an int readFlag, the only field that can change after construction.
 * Every String argument is checked for null, so all String getters return non-null values, while
 * readFlag has no range check. Unlike Message, its dates are Strings rather than an int, and its
 * read state is an int rather than a boolean.
 */
package com.android.model.msg;

import kotlin.jvm.internal.Intrinsics;

public final class MessageV2 {
    private final String createBy;

    private final String createTime;

    private final String id;

    private final String msgCategory;

    private final String msgContent;

    private final String msgType;

    /**
     * Held as an int rather than a boolean, so any integer can be stored; setReadFlag overwrites
     * it without checking.
     */
    private int readFlag;

    /**
     * The field, the constructor parameter and getTitile all use the spelling titile, so renaming
     * one means renaming all three and their callers.
     */
    private final String titile;

    private final String updateBy;

    private final String updateTime;

    private final String userId;

    /**
     * The checks cover all ten String arguments before any assignment; readFlag, the only
     * primitive, is left unchecked.
     */
    public MessageV2(String createBy, String createTime, String id, String msgCategory, String msgContent, String msgType, int readFlag, String titile, String updateBy, String updateTime, String userId) {
        Intrinsics.checkNotNullParameter(createBy, "createBy");
        Intrinsics.checkNotNullParameter(createTime, "createTime");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(msgCategory, "msgCategory");
        Intrinsics.checkNotNullParameter(msgContent, "msgContent");
        Intrinsics.checkNotNullParameter(msgType, "msgType");
        Intrinsics.checkNotNullParameter(titile, "titile");
        Intrinsics.checkNotNullParameter(updateBy, "updateBy");
        Intrinsics.checkNotNullParameter(updateTime, "updateTime");
        Intrinsics.checkNotNullParameter(userId, "userId");
        this.createBy = createBy;
        this.createTime = createTime;
        this.id = id;
        this.msgCategory = msgCategory;
        this.msgContent = msgContent;
        this.msgType = msgType;
        this.readFlag = readFlag;
        this.titile = titile;
        this.updateBy = updateBy;
        this.updateTime = updateTime;
        this.userId = userId;
    }

    public final String getCreateBy() {
        return this.createBy;
    }

    public final String getCreateTime() {
        return this.createTime;
    }

    public final String getId() {
        return this.id;
    }

    public final String getMsgCategory() {
        return this.msgCategory;
    }

    public final String getMsgContent() {
        return this.msgContent;
    }

    public final String getMsgType() {
        return this.msgType;
    }

    public final int getReadFlag() {
        return this.readFlag;
    }

    public final String getTitile() {
        return this.titile;
    }

    public final String getUpdateBy() {
        return this.updateBy;
    }

    public final String getUpdateTime() {
        return this.updateTime;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }
}

/*
 * Collects one feedback submission as six strings: user id and name, phone, contents, a feedback
 * type and an image source. Every value can be changed through a setter, and both the constructor
 * and each setter reject null. A built instance therefore never holds a null field, and an absent
 * value has to be passed as some string instead.
 */
package com.android.model.feedback;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackInfo {


    private String contents;

    private String feedbackType;

    private String imageSrc;


    private String phone;


    private String userId;


    private String userName;


    /**
     * All six checks run before any assignment, so a null in any argument throws and no object is
     * produced.
     */
    public FeedbackInfo(String userId, String userName, String phone, String contents, String feedbackType, String imageSrc) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(contents, "contents");
        Intrinsics.checkNotNullParameter(feedbackType, "feedbackType");
        Intrinsics.checkNotNullParameter(imageSrc, "imageSrc");
        this.userId = userId;
        this.userName = userName;
        this.phone = phone;
        this.contents = contents;
        this.feedbackType = feedbackType;
        this.imageSrc = imageSrc;
    }





    
    /**
     * Returns the current value, which reflects any later setter call rather than the constructor
     * argument.
     */
    public final String getContents() {
        return this.contents;
    }

    
    public final String getFeedbackType() {
        return this.feedbackType;
    }

    
    public final String getImageSrc() {
        return this.imageSrc;
    }

    
    public final String getPhone() {
        return this.phone;
    }

    
    public final String getUserId() {
        return this.userId;
    }

    
    public final String getUserName() {
        return this.userName;
    }

    
    /**
     * The check reports the generic setter label rather than the field name, so an error from this
     * or any other setter does not say which property was null.
     */
    public final void setContents(String contents) {
        Intrinsics.checkNotNullParameter(contents, "<set-?>");
        this.contents = contents;
    }

    
    public final void setFeedbackType(String feedbackType) {
        Intrinsics.checkNotNullParameter(feedbackType, "<set-?>");
        this.feedbackType = feedbackType;
    }

    
    public final void setImageSrc(String imageSrc) {
        Intrinsics.checkNotNullParameter(imageSrc, "<set-?>");
        this.imageSrc = imageSrc;
    }

    
    public final void setPhone(String phone) {
        Intrinsics.checkNotNullParameter(phone, "<set-?>");
        this.phone = phone;
    }

    
    public final void setUserId(String userId) {
        Intrinsics.checkNotNullParameter(userId, "<set-?>");
        this.userId = userId;
    }

    
    public final void setUserName(String userName) {
        Intrinsics.checkNotNullParameter(userName, "<set-?>");
        this.userName = userName;
    }
}

package com.android.model.feedback;

import lc.Intrinsics;

/**
 * Feedback submission; every field must be non-null both at construction and in each setter.
 */
public final class FeedbackInfo {


    private String contents;

    private String feedbackType;

    private String imageSrc;


    private String phone;


    private String userId;


    private String userName;


    /**
     * Callers with no image must pass an empty string for imageSrc, since null is rejected.
     */
    public FeedbackInfo(String userId, String userName, String phone, String contents, String feedbackType, String imageSrc) {
        Intrinsics.e(userId, "userId");
        Intrinsics.e(userName, "userName");
        Intrinsics.e(phone, "phone");
        Intrinsics.e(contents, "contents");
        Intrinsics.e(feedbackType, "feedbackType");
        Intrinsics.e(imageSrc, "imageSrc");
        this.userId = userId;
        this.userName = userName;
        this.phone = phone;
        this.contents = contents;
        this.feedbackType = feedbackType;
        this.imageSrc = imageSrc;
    }





    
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

    
    public final void setContents(String contents) {
        // "<set-?>" is the parameter name reported if null is passed; the same check is repeated
        // in every setter below.
        Intrinsics.e(contents, "<set-?>");
        this.contents = contents;
    }

    
    public final void setFeedbackType(String feedbackType) {
        Intrinsics.e(feedbackType, "<set-?>");
        this.feedbackType = feedbackType;
    }

    
    public final void setImageSrc(String imageSrc) {
        Intrinsics.e(imageSrc, "<set-?>");
        this.imageSrc = imageSrc;
    }

    
    public final void setPhone(String phone) {
        Intrinsics.e(phone, "<set-?>");
        this.phone = phone;
    }

    
    public final void setUserId(String userId) {
        Intrinsics.e(userId, "<set-?>");
        this.userId = userId;
    }

    
    public final void setUserName(String userName) {
        Intrinsics.e(userName, "<set-?>");
        this.userName = userName;
    }
}

/*
 * User record with id, name, avatar string and image, mobile, mail, token, password and nickname.
 * No argument is null-checked, and the no-argument constructor leaves every field null. Gson maps
 * four fields to other JSON keys through SerializedName. Because Gson uses a no-argument
 * constructor when one exists, keys missing from the JSON leave their fields null. Only user_fname
 * and user_token can change after construction.
 */
package com.android.model.user;

import com.android.model.image.ImageInfo;

import com.google.gson.annotations.SerializedName;

public final class UserInfo {
    /**
     * With Gson this field reads and writes the JSON key "id"; fields without the annotation, such
     * as user_avatar, use their own names.
     */
    @SerializedName("id")
    private final String user_id;

    @SerializedName("fullName")
    private String user_fname;
    private final String user_avatar;
    private final ImageInfo user_avatar_image;

    /**
     * Gson binds this field to the key string exactly as written in the annotation, not to the
     * field name.
     */
    @SerializedName("uerPhone")
    private final String user_mobile;
    private final String user_mail;
    private String user_token;

    @SerializedName("uerPassword")
    private final String user_passwd;
    private final String nickName;


    /**
     * All nine fields start null, so every getter on a default instance returns null until Gson or
     * a setter fills them in.
     */
    public UserInfo() {
        this(null, null, null, null, null, null, null, null, null);
    }

    public UserInfo(String user_id, String user_fname, String user_avatar, ImageInfo user_avatar_image, String user_mobile, String user_mail, String user_token, String user_passwd, String nickName) {
        this.user_id = user_id;
        this.user_fname = user_fname;
        this.user_avatar = user_avatar;
        this.user_avatar_image = user_avatar_image;
        this.user_mobile = user_mobile;
        this.user_mail = user_mail;
        this.user_token = user_token;
        this.user_passwd = user_passwd;
        this.nickName = nickName;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final String getUser_avatar() {
        return this.user_avatar;
    }

    public final ImageInfo getUser_avatar_image() {
        return this.user_avatar_image;
    }

    public final String getUser_fname() {
        return this.user_fname;
    }

    public final String getUser_id() {
        return this.user_id;
    }

    public final String getUser_mail() {
        return this.user_mail;
    }

    public final String getUser_mobile() {
        return this.user_mobile;
    }

    public final String getUser_passwd() {
        return this.user_passwd;
    }

    public final String getUser_token() {
        return this.user_token;
    }

    public final void setUser_fname(String user_fname) {
        this.user_fname = user_fname;
    }

    public final void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}

/*
 * Persists the signed-in user's profile and device data in the private SharedPreferences file
 * "drivingRecorder". Factory.obtain lazily creates one shared instance from the application
 * context. Every setter writes one key through a single reused Editor and applies it at once;
 * apply updates memory immediately and writes to disk in the background.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.model.device.LoginModel;
import com.android.model.image.ImageInfo;
import com.android.model.user.UserInfo;

import kotlin.jvm.internal.Intrinsics;

public final class UserPrefs {
    private final SharedPreferences prefs;
    /**
     * Created once and reused for every write; each putString applies straight away, so no
     * batching across setters happens.
     */
    private final SharedPreferences.Editor editor;
    @SuppressLint({"StaticFieldLeak"})
    private static UserPrefs instance;
    public static final Factory Companion;

    public UserPrefs(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.prefs = context.getSharedPreferences("drivingRecorder", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public static final UserPrefs getInstance() {
        return UserPrefs.instance;
    }

    public static final void setInstance(final UserPrefs instance) {
        UserPrefs.instance = instance;
    }

    private final String getString(final String key) {
        return this.prefs.getString(key, null);
    }

    private final void setAvatarValue(final String s) {
        this.putString("avatar", s);
    }

    public final void setEmailValue(final String s) {
        this.putString("email", s);
    }

    private final void setPhoneValue(final String s) {
        this.putString("phone", s);
    }

    private final void setPwdValue(final String s) {
        this.putString("pwd", s);
    }

    /**
     * apply is asynchronous, so a read right after sees the new value, but it may not yet be on
     * disk if the process dies.
     */
    private final void putString(final String key, final String value) {
        this.editor.putString(key, value).apply();
    }

    private final void setTokenValue(final String s) {
        this.putString("token", s);
    }

    /**
     * A null model is ignored. The avatar is stored as its thumbnail, or null when there is no
     * avatar image; the token comes from the model, not from the user info.
     */
    public final void saveLoginModel(final LoginModel loginModel) {
        if (loginModel == null) {
            return;
        }
        final UserInfo user_info = loginModel.getUserInfo();
        final ImageInfo user_avatar_image = user_info.getUser_avatar_image();
        String image_thumb;
        if (user_avatar_image == null) {
            image_thumb = null;
        }
        else {
            image_thumb = user_avatar_image.getImage_thumb();
        }
        this.setAvatarValue(image_thumb);
        this.setAlias(user_info.getUser_fname());
        this.setPhoneValue(user_info.getUser_mobile());
        this.setEmailValue(user_info.getUser_mail());
        this.setTokenValue(loginModel.getToken());
        this.setUserId(user_info.getUser_id());
        this.setPwdValue(user_info.getUser_passwd());
    }

    /**
     * Same fields as saveLoginModel, except the token comes from UserInfo itself.
     */
    public final void saveUserInfo(final UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        final ImageInfo user_avatar_image = userInfo.getUser_avatar_image();
        String image_thumb;
        if (user_avatar_image == null) {
            image_thumb = null;
        }
        else {
            image_thumb = user_avatar_image.getImage_thumb();
        }
        this.setAvatarValue(image_thumb);
        this.setAlias(userInfo.getUser_fname());
        this.setPhoneValue(userInfo.getUser_mobile());
        this.setEmailValue(userInfo.getUser_mail());
        this.setTokenValue(userInfo.getUser_token());
        this.setUserId(userInfo.getUser_id());
        this.setPwdValue(userInfo.getUser_passwd());
    }

    /**
     * Writes empty strings instead of removing keys, so getters then return "" rather than null.
     * The device keys are left untouched.
     */
    public final void clear() {
        this.setAvatarValue("");
        this.setAlias("");
        this.setPhoneValue("");
        this.setEmailValue("");
        this.setTokenValue("");
        this.setUserId("");
        this.setPwdValue("");
    }

    public final String getAlias() {
        return this.getString("alias");
    }

    public final String getAvatar() {
        return this.getString("avatar");
    }

    public final String getDeviceCarSeries() {
        return this.getString("device_car_series");
    }

    /**
     * A missing key gives "" instead of null, as for getToken and getUserId.
     */
    public final String getSaveDeviceInfo() {
        String string;
        if ((string = this.getString("saveDeviceInfo")) == null) {
            string = "";
        }
        return string;
    }

    public final String getDeviceListJson() {
        return this.getString("device_list_json");
    }

    public final String getEmail() {
        return this.getString("email");
    }

    public final String getPhone() {
        return this.getString("phone");
    }

    public final String getPwd() {
        return this.getString("pwd");
    }

    public final String getToken() {
        String string;
        if ((string = this.getString("token")) == null) {
            string = "";
        }
        return string;
    }

    public final String getUserId() {
        String string;
        if ((string = this.getString("user_id")) == null) {
            string = "";
        }
        return string;
    }

    public final void setAlias(final String s) {
        this.putString("alias", s);
    }

    public final void setDeviceCarSeries(final String s) {
        this.putString("device_car_series", s);
    }

    public final void setDeviceId(final String s) {
        this.putString("device_id", s);
    }

    public final void setSaveDeviceInfo(final String s) {
        Intrinsics.checkNotNullParameter(s, "saveDeviceInfo");
        this.putString("saveDeviceInfo", s);
    }

    public final void setDeviceListJson(final String s) {
        Intrinsics.checkNotNullParameter(s, "json");
        this.putString("device_list_json", s);
    }

    public final void setUserId(final String s) {
        this.putString("user_id", s);
    }

    static {
        Companion = new Factory(null);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Only the first call's context matters; its application context is kept, which avoids
         * holding an Activity. Later calls return the same instance whatever context they pass.
         */
        public final UserPrefs obtain(final Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (UserPrefs.getInstance() == null) {
                final Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                UserPrefs.setInstance(new UserPrefs(applicationContext));
            }
            UserPrefs instance = UserPrefs.getInstance();
            if (instance == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                instance = null;
            }
            return instance;
        }

        public Factory(final kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}

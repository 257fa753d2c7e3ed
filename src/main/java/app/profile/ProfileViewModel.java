/*
 * Supplies the profile screen with three values. User info is built at once from UserPrefs, while
 * the avatar URL and the unread-message count come from repository calls. The constructor calls
 * loadUserInfo, so userInfoLiveData already holds a value when the fragment observes it. The
 * network calls subscribe on io, observe on main and post results into LiveData. Their stream
 * errors go to BaseObserver's defaults, and a failed avatar response is shown as a toast through a
 * main-looper Handler.
 */
package app.profile;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.android.model.ResponseInfo;
import com.android.model.msg.MessageV2;
import com.android.model.user.UserInfo;
import com.android.mvvm.base.BaseObserver;
import com.android.mvvm.base.BaseViewModel;

import app.util.ToastHelper;
import app.util.UserPrefs;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public final class ProfileViewModel extends BaseViewModel {

    /**
     * Main-looper Handler used to show avatar error toasts on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MutableLiveData<UserInfo> userInfoLiveData = new MutableLiveData<>();

    /**
     * Holds the avatar URL as text. The fragment loads it with Glide and passes it to settings.
     */
    private final MutableLiveData<String> avatarText = new MutableLiveData<>();
    private MutableLiveData<Integer> unreadCountLiveData = new MutableLiveData<>();

    public ProfileViewModel(Application application) {
        super(application);
        loadUserInfo();
    }

    public final MutableLiveData<String> getAvatarLiveData() {
        return this.avatarText;
    }

    /**
     * Requests page 1 with a page size of 10 for platform "ANDROID". Only the unread count in
     * otherData is used, and the messages themselves are ignored.
     */
    public final void loadUnreadCount() {
        getRepository().messageList("ANDROID", getUserStore().getUserId(), 1, 10)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<ArrayList<MessageV2>>>() {
                    @Override
                    public void onNext(ResponseInfo<ArrayList<MessageV2>> t) {
                        // Only status 200 updates the count. Any other status leaves the badge
                        // unchanged, with no toast.
                        if (t.getStatus() == 200) {
                            getUnreadCountLiveData().postValue(t.getOtherData().getUnReadCount());
                        }
                    }

                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseObserver.DefaultImpls.onError(this, e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });

    }

    public final MutableLiveData<Integer> getUnreadCountLiveData() {
        return unreadCountLiveData;
    }

    public final MutableLiveData<UserInfo> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    /**
     * Reads only local prefs, with no network call, and uses setValue, so it must run on the main
     * thread, as it does from the constructor and from onActivityResult.
     */
    public final void loadUserInfo() {
        UserPrefs.Factory factory = UserPrefs.Companion;
        Application application = getApplication();
        UserPrefs userStore = factory.obtain(application);
        UserInfo userInfo;
        String alias = userStore.getAlias();
        // An empty alias is shown as "暂无" in its place.
        userInfo = new UserInfo(userStore.getUserId(), TextUtils.isEmpty(alias)?"暂无":alias, userStore.getAvatar(), null, userStore.getPhone(), null, null, null, null);
        userInfoLiveData.setValue(userInfo);
    }

    public final void loadAvatar() {
        getRepository().queryUerUserAvatar()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<Object>>() {

                    @Override
                    public void onNext(ResponseInfo<Object> t) {
                        if (t.isOK()) {
                            // String.valueOf turns a null data into the text "null", which Glide
                            // then fails to load, so it shows the error drawable.
                            avatarText.postValue(String.valueOf(t.getData()));
                        } else {
                            getMainHandler().post(() -> ToastHelper.showToast(t.getMsg()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseObserver.DefaultImpls.onError(this, e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }

    private Handler getMainHandler() {
        return this.mainHandler;
    }

    /**
     * Obtained fresh on each call, so loadUnreadCount always sends the currently stored user id.
     */
    private UserPrefs getUserStore() {
        UserPrefs.Factory factory = UserPrefs.Companion;
        Application application = getApplication();
        return factory.obtain(application);
    }
}

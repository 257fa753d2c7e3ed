/*
 * Each public method sends one repository request on an RxJava io thread and handles the reply on
 * the main thread, passing the user id read from UserPrefs. loadMessages replaces the message list
 * and loadMoreMessages appends to it. Both post to loading after every reply or error. markAsRead
 * and deleteMessages post to readResult or deleteResult only on success. A reply that is not a
 * success shows the server's message in a toast.
 */
package app.message;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.android.model.ResponseInfo;
import com.android.model.msg.MessageV2;
import com.android.mvvm.base.BaseObserver;
import com.android.mvvm.base.BaseViewModel;

import app.util.ToastHelper;
import app.util.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * Lists, pages, marks read and deletes messages for the user id held in UserPrefs. Results are
 * exposed through the MutableLiveData fields.
 */
public final class MessageViewModel extends BaseViewModel {
	/**
	 * loadMessages replaces the whole value; loadMoreMessages adds to the current list object in
	 * place and posts it again.
	 */
	private final MutableLiveData<ArrayList<MessageV2>> messages = new MutableLiveData<>();
    /**
     * Posted after each list request ends, whether with success, a failed status or an error.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> readResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deleteResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> emptyEvent = new MutableLiveData<>();

	private int page = 1;
    public MessageViewModel(Application application) {
        super(application);
    }

    public final MutableLiveData<ArrayList<MessageV2>> getMessages() {
        return messages;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<Boolean> getReadResult() {
        return readResult;
    }

    public final MutableLiveData<Boolean> getDeleteResult() {
        return deleteResult;
    }

    public final MutableLiveData<Boolean> getEmptyEvent() {
        return emptyEvent;
    }

    /**
     * Obtains UserPrefs from the application context on every call, so each request reads the user
     * id stored at that moment.
     */
    private final UserPrefs getAccountStore() {
        UserPrefs.Factory factory = UserPrefs.Companion;
        Application mApplication = getApplication();
        return factory.obtain(mApplication);
    }

    /**
     * Bound to the main looper, so toasts posted through it run on the UI thread.
     */
    final private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Asks for the given page with a fixed size of 10. On success it sets the list to the response
     * data as is, with no null check.
     */
    public final void loadMessages(int page) {
        getRepository().messageList("ANDROID", getAccountStore().getUserId(), page, 10).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<ResponseInfo<ArrayList<MessageV2>>>() {
            @Override
            public void onComplete() {
                BaseObserver.DefaultImpls.onComplete(this);
            }
            @Override
            public void onSubscribe(Disposable d) {
                BaseObserver.DefaultImpls.onSubscribe(this, d);
            }

            @Override
            public void onNext(ResponseInfo<ArrayList<MessageV2>> response) {
                // Only status 200 counts as success here, while markAsRead and deleteMessages use
                // isOK().
                if (response.getStatus() == 200) {
                    messages.postValue(response.getData());
                } else
                    mainHandler.post(() -> showToast(response));
                // Posted on both branches, so a failed status also ends the load.
                loading.postValue(true);
            }

            @Override
            public void onError(Throwable e) {
                // Every failure updates loading. A connection failure is already toasted by the
                // repository; any other error (a timeout, an unknown host) is toasted here.
                if (!(e instanceof ConnectException))
                    ToastHelper.showToast("网络连接超时");
                loading.postValue(true);
            }

            // Shows the server-supplied message text.
            private void showToast(ResponseInfo response) {
                ToastHelper.showToast(response.getMsg());
            }
        });
    }

    /**
     * Requests one page of 10 and appends it to the current list. loading gets false here, where
     * loadMessages gives it true.
     */
    public final void loadMoreMessages(int page) {
        getRepository().messageList("ANDROID", getAccountStore().getUserId(), page, 10).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<ArrayList<MessageV2>>>() {
                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        BaseObserver.DefaultImpls.onSubscribe(this, d);
                    }

                    @Override
                    public void onNext(ResponseInfo<ArrayList<MessageV2>> response) {
                        if (response.getStatus() == 200) {
                            // Appends into the list object already held by messages rather than
                            // into a copy. For example, 10 held items plus a page of 4 gives 14.
                            ArrayList<MessageV2> list = messages.getValue();
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            ArrayList<MessageV2> data = response.getData();
                            // A null page counts as empty, so the same list is posted again
                            // unchanged.
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            list.addAll(data);
                            messages.postValue(list);
                        } else
                            mainHandler.post(() -> showToast(response));
                        loading.postValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!(e instanceof ConnectException))
                            ToastHelper.showToast("网络连接超时");
                        loading.postValue(false);
                    }

                    private void showToast(ResponseInfo response) {
                        ToastHelper.showToast(response.getMsg());
                    }
                });
    }

    /**
     * Sends the announcement id with the user id. Transport errors go to BaseObserver's default
     * onError.
     */
    public final void markAsRead(String annId) {
        getRepository().messageReadSign(annId, getAccountStore().getUserId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<Object>>() {
                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }
                    @Override
                    public void onError(Throwable th) {
                        BaseObserver.DefaultImpls.onError(this, th);
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        BaseObserver.DefaultImpls.onSubscribe(this, d);
                    }

                    @Override
                    public void onNext(ResponseInfo<Object> response) {
                        // isOK() is true inside this branch, so readResult is only ever posted
                        // with true.
                        if (response.isOK()) {
                            readResult.postValue(response.isOK());
                        }
                        else
                            mainHandler.post(() -> showToast(response));
                    }

                    private void showToast(ResponseInfo response) {
                        ToastHelper.showToast(response.getMsg());
                    }
                });
    }
    /**
     * Same flow as markAsRead, with the ids passed as one string and the outcome posted to
     * deleteResult.
     */
    public final void deleteMessages(String annIds) {
        getRepository().messageDeleteList(annIds, getAccountStore().getUserId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<Object>>() {
                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }
                    @Override
                    public void onError(Throwable th) {
                        BaseObserver.DefaultImpls.onError(this, th);
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        BaseObserver.DefaultImpls.onSubscribe(this, d);
                    }

                    @Override
                    public void onNext(ResponseInfo<Object> response) {
                        if (response.isOK()) {
                            deleteResult.postValue(response.isOK());
                        }
                        else
                            mainHandler.post(() -> showToast(response));
                    }

                    private void showToast(ResponseInfo response) {
                        ToastHelper.showToast(response.getMsg());
                    }
                });
    }

}

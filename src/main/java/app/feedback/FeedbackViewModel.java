/*
 * Loads a user's feedback entries and exposes them, plus loading and network-error flags, as
 * LiveData for the UI to observe. Both loadFeedback and loadMore ask the repository for the
 * current user's entries, run the call on the io scheduler and deliver results on the main thread.
 * loadFeedback replaces the list; loadMore appends to whatever list the LiveData holds. A response
 * that is not OK leaves the list as it is and shows its message as a toast. The user id comes from
 * UserPrefs, obtained fresh from the Application on every request.
 */
package app.feedback;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.android.model.ResponseInfo;
import com.android.model.feedback.FeedbackDetail;
import com.android.mvvm.base.BaseObserver;
import com.android.mvvm.base.BaseViewModel;

import app.util.ToastHelper;
import app.util.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.schedulers.Schedulers;

public final class FeedbackViewModel extends BaseViewModel {

    /**
     * Main-looper handler used to post toast calls for failed responses.
     */
    private final Handler handler;

    private final MutableLiveData<Boolean> loading;

    private final MutableLiveData<ArrayList<FeedbackDetail>> feedbackList;
    /**
     * Starts at 1; only loadMore changes it, resetting or advancing it from the current list.
     */
    private int page;
    private final MutableLiveData<Boolean> networkError;

    public FeedbackViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.feedbackList = new MutableLiveData<>();
        this.page = 1;
        this.loading = new MutableLiveData<>();
        this.networkError = new MutableLiveData<>();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds UserPrefs from the Application context on each call, so a changed user id is seen by
     * the next request.
     */
    private final UserPrefs getUserSession() {
        UserPrefs.Factory factory = UserPrefs.Companion;
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        return factory.obtain(application);
    }

    public final MutableLiveData<ArrayList<FeedbackDetail>> getFeedbackList() {
        return this.feedbackList;
    }

    public final MutableLiveData<Boolean> getLoadingLiveData() {
        return this.loading;
    }

    public final MutableLiveData<Boolean> getNetworkErrorLiveData() {
        return this.networkError;
    }

    public final void loadFeedback() {
        getRepository().findByUserId(getUserSession().getUserId()).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new BaseObserver<ResponseInfo<ArrayList<FeedbackDetail>>>() {
                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        // Every failure, a connection error or any other, updates networkError.
                        FeedbackViewModel.this.getNetworkErrorLiveData().postValue(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(ResponseInfo<ArrayList<FeedbackDetail>> responseInfo) {
                        Intrinsics.checkNotNullParameter(responseInfo, "t");
                        // Only an OK response updates the list; otherwise the previous list stays
                        // and its message is shown.
                        if (responseInfo.isOK()) {
                            FeedbackViewModel.this.getFeedbackList().postValue(responseInfo.getData());
                        } else {
                            // Already on the main thread through observeOn; posting runs the toast
                            // on a later loop turn.
                            handler.post(() -> showError(responseInfo));
                        }
                        // Both flags are posted after every response, OK or not, so observers see
                        // the error flag cleared even when the server rejects the call.
                        FeedbackViewModel.this.getLoadingLiveData().postValue(Boolean.TRUE);
                        FeedbackViewModel.this.getNetworkErrorLiveData().postValue(Boolean.FALSE);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }

                    private static final void showError(ResponseInfo<ArrayList<FeedbackDetail>> responseInfo) {
                        Intrinsics.checkNotNullParameter(responseInfo, "$t");
                        ToastHelper.showToast(responseInfo.getMsg());
                    }
                });
    }

    public final void loadMore() {
        // The raw Collection type lets one null-or-empty test cover the LiveData's value.
        Collection current = feedbackList.getValue();
        boolean isEmpty = false;
        if (current == null || current.isEmpty()) {
            isEmpty = true;
        }
        // Example: no list or an empty list sets page to 1; a list already holding entries moves
        // page from 1 to 2.
        if (isEmpty) {
            page = 1;
        } else {
            page++;
        }
        getRepository().findByUserId(getUserSession().getUserId()).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new BaseObserver<ResponseInfo<ArrayList<FeedbackDetail>>>() {
                    @Override
                    public void onComplete() {
                        BaseObserver.DefaultImpls.onComplete(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        FeedbackViewModel.this.getNetworkErrorLiveData().postValue(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(ResponseInfo<ArrayList<FeedbackDetail>> responseInfo) {
                        Intrinsics.checkNotNullParameter(responseInfo, "t");
                        if (responseInfo.isOK()) {
                            // Appends to the same ArrayList instance the LiveData holds, then
                            // posts it back; a null current list or null response data is replaced
                            // by an empty list so addAll never gets null.
                            ArrayList list = FeedbackViewModel.this.getFeedbackList().getValue();
                            if (list == null) {
                                list = new ArrayList();
                            }
                            ArrayList data = responseInfo.getData();
                            if (data == null) {
                                data = new ArrayList();
                            }
                            list.addAll(data);
                            FeedbackViewModel.this.getFeedbackList().postValue(list);
                        } else {
                            handler.post(() -> showError(responseInfo));
                        }
                        // Unlike loadFeedback, the loading flag is cleared here.
                        FeedbackViewModel.this.getLoadingLiveData().postValue(Boolean.FALSE);
                        FeedbackViewModel.this.getNetworkErrorLiveData().postValue(Boolean.FALSE);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }

                    private static final void showError(ResponseInfo<ArrayList<FeedbackDetail>> responseInfo) {
                        Intrinsics.checkNotNullParameter(responseInfo, "$t");
                        ToastHelper.showToast(responseInfo.getMsg());
                    }
                });
    }

}

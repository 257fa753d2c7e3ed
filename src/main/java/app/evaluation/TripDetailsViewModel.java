package app.evaluation;

import android.app.Application;

import androidx.lifecycle.s_2;

import com.android.model.ResponseInfo;
import com.android.model.device.TripDetails;
import com.android.mvvm.base.BaseObserver;
import com.android.mvvm.base.BaseViewModel;

import gb.a_2;

import hb.b_2;

/**
 * Loads the details for one trip and reports whether that request finished or failed.
 */
public final class TripDetailsViewModel extends BaseViewModel {

    private final s_2<TripDetails> details;

    private final s_2<Boolean> loadState;

    public TripDetailsViewModel(Application application) {
        super(application);
        this.details = new s_2<TripDetails>();
        this.loadState = new s_2<Boolean>();
    }

    public final s_2<Boolean> getLoadState() {
        return this.loadState;
    }

    public final s_2<TripDetails> getDetails() {
        return this.details;
    }

    public final void loadTripDetails(String tripCode) {
        this.getRepository().getTripDetails(tripCode)
                .D(vb.a_2.a())
                .w(a_2.a())
                .a(new BaseObserver<ResponseInfo<TripDetails>>() {
                    @Override
                    public void onNext(ResponseInfo<TripDetails> t) {
                        // Stores the data whether or not the response reports success.
                        details.l(t.getData());
                    }

                    @Override
                    public void onComplete() {
                        // True after the stream completes normally; false is set only on error.
                        loadState.l(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadState.l(false);
                    }

                    @Override
                    public void onSubscribe(b_2 disposable) {
                        BaseObserver.DefaultImpls.onSubscribe(this, disposable);
                    }
                });
    }
}

/*
 * Only passes the application to BaseViewModel, adding no state.
 */
package messagedetail;

import android.app.Application;

import com.android.mvvm.base.BaseViewModel;

public final class DetailViewModel extends BaseViewModel {
    public DetailViewModel(Application application) {
        super(application);
    }
}

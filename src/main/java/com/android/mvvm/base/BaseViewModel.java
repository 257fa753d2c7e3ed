package com.android.mvvm.base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.android.mvvm.data.Repository;
import com.android.mvvm.data.RepositoryKt;

/**
 * An AndroidViewModel that builds a Repository from the application when it is constructed, so
 * every subclass starts with one. Subclasses reach it through getRepository and may replace it
 * with setRepository.
 */
public class BaseViewModel extends AndroidViewModel {

    private Repository repository;

    public BaseViewModel(Application application) {
        super(application);
        repository = RepositoryKt.repository(application);
    }

    protected final Repository getRepository() {
        return repository;
    }

    protected final void setRepository(Repository repository) {
        this.repository = repository;
    }
}

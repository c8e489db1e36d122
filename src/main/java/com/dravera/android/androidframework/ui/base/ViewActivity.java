/*
 * Gives an activity one lazily built view model, made through ViewModelCreator and set up with
 * createModel, plus the framework views ViewUtils builds for it. onStart builds the framework
 * views once (an empty map if that throws), binds the subclass and each framework view, and
 * subscribes to the view model's expired-token and unknown-host actions. onStop unsubscribes the
 * view model, the framework views' view models and every collected subscription. All subscriptions
 * go through one CompositeDisposable, which is replaced after each dispose so the next onStart can
 * add again.
 */
package com.dravera.android.androidframework.ui.base;

import com.dravera.android.androidframework.R;
import com.dravera.android.androidframework.navigation.NavigationUtils;
import com.dravera.android.androidframework.util.logging.Logger;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
import com.dravera.android.androidframework.view_model.utils.ViewModelCreator;
import com.dravera.android.androidframework.view_model.utils.ViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Map;

/**
 * Activity owning one view model of type T; the view model is built lazily and bound, with any
 * framework views, from onStart until onStop.
 */
public abstract class ViewActivity<T extends AbstractViewModel> extends BaseActivity implements View<T> {

    protected T viewModel;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Built on the first onStart and kept after that; it is set to an empty map when construction
     * fails, so the loops run by onStart and onStop need no null check.
     */
    private Map<View, View> frameworkViews;

    @Override
    public void setViewModel(T viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean hasViewModel() {
        return viewModel != null;
    }

    @Override
    public T getViewModel() {
        if (viewModel == null) {
            viewModel = constructViewModel();
        }
        return viewModel;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (frameworkViews == null)
            try {
                frameworkViews = ViewUtils.constructViews(this);
            } catch (Exception e) {
                Logger.e(e);
                frameworkViews = Collections.emptyMap();
            }

        if (viewModel == null) {
            viewModel = constructViewModel();
        }
        bindToViewModel();
        bindFrameworkViews();

        addSubscription(viewModel.getExpiredTokenAction().subscribe(this::onExpiredToken));
        addSubscription(viewModel.getUnknownHostAction().subscribe(this::onUnknownHost));
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.unSubscribeOfModel();

        unSubscribeFrameworkViews();
        unSubscribe();
    }

    /**
     * Runs only the base onStop and skips all unsubscribing.
     */
    public void onStopSimple() {
        super.onStop();
    }

    private void bindFrameworkViews() {
        for (View view : frameworkViews.values()) {
            view.bindToViewModel();
        }
    }

    public void unSubscribeFrameworkViews() {
        for (View view : frameworkViews.values()) {
            view.getViewModel().unSubscribeOfModel();
        }
    }

    protected void addSubscription(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void unSubscribe() {
        mCompositeDisposable.dispose();
        // A disposed CompositeDisposable disposes anything added to it later right away, so a new
        // one is needed for the next onStart's subscriptions.
        mCompositeDisposable = new CompositeDisposable();
    }

    private T constructViewModel() {
        // createModel runs before the view model is returned, so the view model is set up before
        // any binding uses it.
        AbstractViewModel result = (AbstractViewModel) ViewModelCreator.getViewModelObject(this);
        result.createModel();
        return (T) result;
    }

    protected void onExpiredToken() {
        // Token expiry clears the stored tokens and restarts the app from its launcher screen.
        NavigationUtils.logout(this);
    }

    protected void onUnknownHost() {
        showToast(R.string.unknown_host);
    }

    @Override
    public abstract void bindToViewModel();
}

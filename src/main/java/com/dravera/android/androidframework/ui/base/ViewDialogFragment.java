/*
 * Gives a dialog fragment one lazily built view model, made through ViewModelCreator and set up
 * with createModel, plus the framework views ViewUtils builds for it. onStart builds the framework
 * views once, binds the subclass and each framework view, and subscribes to the expired-token and
 * unknown-host actions. onStop unsubscribes the view model, the framework views' view models and
 * all collected subscriptions. A failed construction leaves the map null, so each loop checks it
 * first.
 */
package com.dravera.android.androidframework.ui.base;

import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.dravera.android.androidframework.R;
import com.dravera.android.androidframework.navigation.NavigationUtils;
import com.dravera.android.androidframework.util.logging.Logger;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
import com.dravera.android.androidframework.view_model.utils.ViewModelCreator;
import com.dravera.android.androidframework.view_model.utils.ViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * Dialog fragment owning one view model of type T, bound from onStart until onStop as in
 * ViewFragment.
 */
public abstract class ViewDialogFragment<T extends AbstractViewModel> extends DialogFragment implements View<T> {

    protected T viewModel;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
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
    public void onStart() {
        super.onStart();

        // If construction threw, the map stays null and the next onStart tries to build it again.
        if (frameworkViews == null)
            try {
                frameworkViews = ViewUtils.constructViews(this);
            } catch (Exception e) {
                Logger.e(e);
            }

        if (viewModel == null) {
            viewModel = constructViewModel();
        }
        bindToViewModel();
        if (frameworkViews != null)
            for (View view : frameworkViews.values()) {
                view.bindToViewModel();
            }

        addSubscription(viewModel.getExpiredTokenAction().subscribe(this::onExpiredToken));
        addSubscription(viewModel.getUnknownHostAction().subscribe(this::onUnknownHost));
    }

    @Override
    public void onStop() {
        super.onStop();
        viewModel.unSubscribeOfModel();

        // The map is null only when construction failed; the framework views were then not bound,
        // so there is nothing to unsubscribe.
        if (frameworkViews != null)
            for (View view : frameworkViews.values()) {
                view.getViewModel().unSubscribeOfModel();
            }
        unSubscribe();
    }

    protected void addSubscription(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void unSubscribe() {
        // A disposed composite disposes anything added to it later, so a new one is made for the
        // next onStart.
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
    }

    private T constructViewModel() {
        AbstractViewModel result = (AbstractViewModel) ViewModelCreator.getViewModelObject(this);
        result.createModel();
        return (T) result;
    }

    protected void onExpiredToken() {
        // Logs out through the host activity, which finishes that activity and restarts the app.
        NavigationUtils.logout(getActivity());
    }

    protected void onUnknownHost() {
        Toast.makeText(getContext(), R.string.unknown_host, Toast.LENGTH_SHORT).show();
    }

    @Override
    public abstract void bindToViewModel();
}

/*
 * Gives a fragment a view model of type T and runs its life cycle. Each onStart makes sure the
 * framework views from ViewUtils and the view model exist, binds the subclass and those views, and
 * subscribes to the view model's expired-token and unknown-host actions. Each onStop disposes the
 * view model's subscriptions, those of the framework views' view models, and the fragment's own.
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

import java.util.Map;

public abstract class ViewFragment<T extends AbstractViewModel> extends BaseFragment implements View<T> {

    protected T viewModel;
    /**
     * Holds the fragment's own subscriptions until unSubscribe. It is replaced rather than reused,
     * because a disposed CompositeDisposable at once disposes anything added to it later.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Only the values are used. It stays null if construction threw, and then the bind and
     * unsubscribe loops do nothing.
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
        // Lazy creation, so callers get a model even before onStart has run.
        if (viewModel == null) {
            viewModel = constructViewModel();
        }
        return viewModel;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Built once per fragment instance. A failure is logged and leaves the map null, so the
        // next onStart tries again.
        if (frameworkViews == null)
            try {
                frameworkViews = constructFrameworkViews();
            } catch (Exception e) {
                Logger.e(e);
            }

        // The view model must exist before bindToViewModel, because subclasses read it there.
        if (viewModel == null) {
            viewModel = constructViewModel();
        }
        bindToViewModel();
        bindFrameworkViews();

        // Added to the composite, so onStop disposes them and the next onStart subscribes afresh
        // without doubling handlers.
        addSubscription(viewModel.getExpiredTokenAction().subscribe(this::onExpiredToken));
        addSubscription(viewModel.getUnknownHostAction().subscribe(this::onUnknownHost));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Assumes onStart ran first, since that is where a null view model gets created.
        viewModel.unSubscribeOfModel();

        unSubscribeFrameworkViews();
        unSubscribe();
    }

    /**
     * Runs only the parent onStop, keeping every subscription that onStop would dispose.
     */
    public void onStopSimple() {
        super.onStop();
    }

    private void bindFrameworkViews() {
        if (frameworkViews == null) return;
        for (View view : frameworkViews.values()) {
            view.bindToViewModel();
        }
    }
    public void unSubscribeFrameworkViews() {
        if (frameworkViews == null) return;
        for (View view : frameworkViews.values()) {
            // Only the view models' subscriptions are disposed; the framework views themselves
            // stay in the map for the next bind.
            view.getViewModel().unSubscribeOfModel();
        }
    }

    private Map<View, View> constructFrameworkViews() throws Exception {
        return ViewUtils.constructViews(this);
    }

    protected void addSubscription(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void unSubscribe() {
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
    }

    private T constructViewModel() {
        // createModel runs before the model is handed out; because hasModel guards it, an existing
        // model is kept.
        AbstractViewModel result = (AbstractViewModel) ViewModelCreator.getViewModelObject(this);
        result.createModel();
        return (T) result;
    }

    /**
     * Default handlers, which subclasses can override.
     */
    protected void onExpiredToken() {
        NavigationUtils.logout(getActivity());
    }

    protected void onUnknownHost() {
        showToast(R.string.unknown_host);
    }

    @Override
    public abstract void bindToViewModel();
}

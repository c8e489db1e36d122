package com.dravera.android.androidframework.ui.base;

import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;

/**
 * Load-content-error screen: shows the progress view while the view model loads, then hands the
 * loaded data or the unhandled error to the subclass.
 */
public abstract class LCEFragment<VM extends LCEViewModel<M, D>, M extends LCEModel<D>, D> extends ViewFragment<VM> {

    @Override
    public void bindToViewModel() {
        addSubscription(getViewModel().getIsProgress().subscribe(this::showProgress));
        addSubscription(getViewModel().getData().subscribe(this::onDataReceived));
        addSubscription(getViewModel().getError().subscribe(this::onError));
    }

    protected void requestData() {
        getViewModel().requestData();
    }

    private void showProgress(boolean isProgress) {
        // Screens without a progress view return null.
        android.view.View progress = getProgressView();
        if (progress != null) {
            progress.setVisibility(isProgress ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    protected abstract android.view.View getProgressView();

    protected abstract void onDataReceived(D data);

    protected abstract void onError(Throwable throwable);
}

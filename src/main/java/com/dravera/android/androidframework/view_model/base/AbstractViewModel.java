/*
 * Base view model that owns a model and sends errors out through actions. Every error pushed into
 * errorAction is logged and then classified. HTTP 401 fires expiredTokenAction,
 * UnknownHostException fires unknownHostAction, and anything else goes to unHandleErrorAction,
 * which getError exposes. Subscriptions kept through addSubscription last until
 * unSubscribeOfModel, and createModel must run before subclasses use the model.
 */
package com.dravera.android.androidframework.view_model.base;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.dravera.android.androidframework.model.base.Model;
import com.dravera.android.androidframework.model.utils.ModelCreator;
import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.util.VoidAction;
import com.dravera.android.androidframework.util.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.UnknownHostException;

public abstract class AbstractViewModel<T extends Model> implements ViewModel<T> {

    /**
     * Replaced after each dispose, because a disposed CompositeDisposable would at once dispose
     * later additions.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected final int MAX_ELEMENTS = Integer.MAX_VALUE;
    protected T model;

    /**
     * Property of progress bar
     */
    protected Property<Boolean> isProgress = new Property<>(false);
    /**
     * Action for error
     */
    protected Action<Throwable> errorAction = new Action<>();
    /**
     * Action for unhandled error
     */
    private Action<Throwable> unHandleErrorAction = new Action<>();
    /**
     * VoidAction for error 401
     */
    private VoidAction expiredTokenAction = new VoidAction();
    /**
     * VoidAction for error UnknownHost
     */
    private VoidAction unknownHostAction = new VoidAction();

    /**
     * Routes errorAction to the classifier for the object's whole life. This subscription is not
     * in compositeDisposable, so unSubscribeOfModel leaves it active.
     */
    public AbstractViewModel() {
        errorAction.subscribe(createErrorAction());
    }

    @Override
    public T getModel() {
        return model;
    }

    @Override
    public boolean hasModel() {
        return model != null;
    }

    /**
     * Helper method for unsubscribing actions and properties in general
     * @param disposable {@link Disposable}
     */
    public void addSubscription(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Helper method for unsubscribing actions and properties on model
     */
    @Override
    public void unSubscribeOfModel() {
        compositeDisposable.dispose();
        // A fresh composite lets the view subscribe again on its next start.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Constructs Model before using it. Called by ViewFragment.
     */
    public void createModel() {
        // Leaves an existing model untouched, so repeated calls from each view start build it only
        // once.
        if (!hasModel()) {
            model = ModelCreator.createModel(this);
        }
    }

    public Property<Boolean> getIsProgress() {
        return isProgress;
    }

    /**
     * Exposes only the errors that isHandledAction rejected, not errorAction itself.
     */
    public Action<Throwable> getError() {
        return unHandleErrorAction;
    }

    public VoidAction getExpiredTokenAction() {
        return expiredTokenAction;
    }

    public VoidAction getUnknownHostAction() {
        return unknownHostAction;
    }

    private Consumer<Throwable> createErrorAction() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e(throwable);
                // Handled errors fire their own VoidAction inside isHandledAction, so they never
                // reach getError subscribers.
                if (!isHandledAction(throwable)) {
                    unHandleErrorAction.accept(throwable);
                }
            }
        };
    }

    /**
     * Subclasses can override this to claim more error types; returning true keeps the error from
     * unHandleErrorAction.
     */
    protected boolean isHandledAction(Throwable throwable) {
        if (throwable instanceof HttpException) {
            // Other HTTP codes, such as 500, fall through to false and count as unhandled.
            if (((HttpException) throwable).code() == 401) {
                expiredTokenAction.call();
                return true;
            }
        } else if (throwable instanceof UnknownHostException) {
            unknownHostAction.call();
            return true;
        }
        return false;
    }
}

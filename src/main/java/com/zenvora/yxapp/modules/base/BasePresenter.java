/*
 * Keeps one view reference for a presenter: attach and attachView store it in both fields, detach
 * and detachView clear both and then call onDestroy. isAttached and isViewAttached check only the
 * public field.
 */
package com.zenvora.yxapp.modules.base;

import com.zenvora.yxapp.core.AppContext;

/**
 * Base of the presenters: holds the attached view (as view and mView) between attachView and
 * detachView; detachView ends with onDestroy.
 */
public class BasePresenter<V> {

    public V view;
    protected V mView;

    public void attachView(V view) {
        this.view = view;
        this.mView = view;
    }

    public void detachView() {
        this.view = null;
        this.mView = null;
        // Runs after both fields are nulled, so an override of onDestroy already sees no view.
        onDestroy();
    }

    public void attach(V view) {
        attachView(view);
    }

    public void detach() {
        detachView();
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public boolean isAttached() {
        return isViewAttached();
    }

    /** Runs when the view is detached; subclasses release what they hold. */
    public void onDestroy() {
    }

    protected String getString(int resId) {
        // Resolves the string through the app-wide context, so it works while no view is attached.
        return AppContext.getInstance().getAppContext().getString(resId);
    }
}

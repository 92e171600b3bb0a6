/*
 * Holds the view a presenter reports to; attaching or setting stores it, and detaching clears it
 * to null so callbacks can check for it.
 */
package com.altania.wapp.presenter;

public class BasePresenter<V extends BaseView> {

    protected V view;

    public void onViewAttached(V view) {
        this.view = view;
    }

    public void onViewDetached() {
        if (view != null) {
            view = null;
        }
    }

    public void setView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }


}

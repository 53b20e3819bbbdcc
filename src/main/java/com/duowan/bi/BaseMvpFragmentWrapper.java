/*
 * Builds the fragment's presenter by reflection from the type arguments the subclass declares, and
 * ties it to the fragment's life. getPresenter makes the presenter on first use and keeps it;
 * onDestroy calls detachView on it before the base cleanup cancels requests.
 */
package com.duowan.bi;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A BaseFragmentWrapper with a presenter: the presenter class is the first type argument given by
 * the subclass; it is made on first use and has the fragment (the view, the second type argument)
 * attached through its attachView method, and detached (detachView) when the fragment goes.
 */
public abstract class BaseMvpFragmentWrapper<P, V> extends BaseFragmentWrapper {

    private P presenter;

    @SuppressWarnings("unchecked")
    protected P getPresenter() {
        if (presenter == null) {
            try {
                // Only the direct superclass is read, so the subclass must extend this class with
                // concrete type arguments; otherwise the cast fails and surfaces as the
                // IllegalStateException below.
                Type type = getClass().getGenericSuperclass();
                Class<P> presenterClass = (Class<P>) ((ParameterizedType) type).getActualTypeArguments()[0];
                // Needs a public no-argument constructor.
                presenter = presenterClass.newInstance();
                // attachView is looked up by its exact parameter type, which is the second type
                // argument, or Object when there is only one.
                presenterClass.getMethod("attachView", ((ParameterizedType) type).getActualTypeArguments().length > 1
                        ? (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class).invoke(presenter, this);
            } catch (Exception e) {
                throw new IllegalStateException("cannot make the presenter of " + getClass().getName(), e);
            }
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            try {
                // Any failure in detachView is ignored, so the destruction always goes on.
                presenter.getClass().getMethod("detachView").invoke(presenter);
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }
}

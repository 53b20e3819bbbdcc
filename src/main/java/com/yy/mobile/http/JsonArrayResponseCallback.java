/*
 * Callback with empty bodies for all four methods, so subclasses override only what they need.
 */
package com.yy.mobile.http;

public class JsonArrayResponseCallback<T> implements IResponseCallback<T> {
    @Override
    public void onSuccess(T response) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onRequestFailure(RequestError error) {

    }

    @Override
    public void onResultFailure(int code, String message) {

    }
}

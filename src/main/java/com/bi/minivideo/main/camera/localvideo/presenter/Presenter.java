/*
 * Marker interface with no members, implemented by VideoLocalPresenter.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

public interface Presenter {

}

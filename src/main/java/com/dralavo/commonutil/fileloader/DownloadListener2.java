/*
 * Callback contract for one transfer; every call carries the task's key string.
 */
package com.dralavo.commonutil.fileloader;

public interface DownloadListener2 {

    void onStart3(String key);

    void onProgress(String key, int percent);

    void onFailure(String key, String reason);

    void onSuccess(String key, String result);
}

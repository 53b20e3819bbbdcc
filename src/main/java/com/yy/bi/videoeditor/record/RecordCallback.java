/*
 * Reports a recording's outcome: onSuccess, or onError with an integer code and a message marked
 * non-null.
 */
package com.yy.bi.videoeditor.record;

import org.jetbrains.annotations.NotNull;

public interface RecordCallback {

    void onSuccess();

    void onError(int errorCode, @NotNull String msg);

}

/*
 * Interface through which download code builds dialogs from a DialogConfig and shows a
 * notification with a title, an icon and a progress value.
 */
package com.bytedance.bdtracker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface DialogHost {

    Dialog buildDialog(@NonNull DialogConfig configuration);


    void showNotification(@Nullable Context context, String title, Drawable icon, int progress);


}

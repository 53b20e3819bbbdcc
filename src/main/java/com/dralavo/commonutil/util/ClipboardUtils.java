/*
 * All three public methods do the same thing: copyToClipboard and copy just forward to copyText.
 * copyText sets a plain-text primary clip labelled "text".
 */
package com.dralavo.commonutil.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard.
 */
public class ClipboardUtils {

    public static void copyText(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, and in that case the copy is skipped without any
        // error.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }

    public static void copy(Context context, String text) {
        copyText(context, text);
    }
}

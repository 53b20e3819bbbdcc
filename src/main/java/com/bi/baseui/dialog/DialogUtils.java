/*
 * Final class in the dialog package that declares no members.
 */
package com.bi.baseui.dialog;

public final class DialogUtils {
}

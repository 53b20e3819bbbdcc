/*
 * Final class that declares no members.
 */
package com.bi.musicstore.music.ui;

public final class UiConstants {}

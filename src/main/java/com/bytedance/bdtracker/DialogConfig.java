package com.bytedance.bdtracker;

/**
 * What DialogHost.buildDialog builds a dialog from.
 */
public class DialogConfig {
}

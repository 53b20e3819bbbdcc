package com.duowan.bi.view;

/**
 * Marker type for dialogs exposing only DialogController behaviour.
 */
public interface BiSimpleDialog extends DialogController {

}

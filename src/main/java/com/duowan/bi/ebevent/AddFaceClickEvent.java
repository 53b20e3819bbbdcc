package com.duowan.bi.ebevent;

/**
 * Posted when the add-face cell of the float window's face list is tapped.
 */
public class AddFaceClickEvent {
}

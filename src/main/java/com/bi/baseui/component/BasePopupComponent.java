package com.bi.baseui.component;

/**
 * A panel shown as a dialog fragment over a page (the music panel of the edit screen, the music clip
 * panel of the store); it is a PopupComponent, which keeps the host activity at hand while attached.
 */
public class BasePopupComponent extends PopupComponent {
}

/*
 * Holds an empty Listener marker interface and a default implementation with no methods.
 */
package com.bi.minivideo.main.camera.edit.sticker;

public class ListenerHolder {
    public interface Listener {

    }
    public static class DefaultListener implements Listener {
    }

}

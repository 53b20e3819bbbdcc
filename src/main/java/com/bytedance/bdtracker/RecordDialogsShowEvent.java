/*
 * Immutable event carrying one flag fixed at construction; whoever handles it reads
 * isShowWithAnim() to choose between an animated and an instant reshow.
 */
package com.bytedance.bdtracker;

/**
 * Asks the record page to show its dialogs again after a panel closed; isShowWithAnim() says whether
 * to animate them.
 */
public class RecordDialogsShowEvent implements Marker {
    private final boolean showWithAnim;

    public RecordDialogsShowEvent(boolean showWithAnim) {
        this.showWithAnim = showWithAnim;
    }

    public boolean isShowWithAnim() {
        return showWithAnim;
    }
}

/*
 * An edit fragment base with a handleData hook that ignores its data by default.
 */
package com.bi.minivideo.main.camera.edit;

import com.bi.minivideo.main.camera.edit.effect.EditFragment;

public class EffectOperationBaseFragment extends EditFragment {

    public void handleData(Object data) {
        //do nothing
    }
}

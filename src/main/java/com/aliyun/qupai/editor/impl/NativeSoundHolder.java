/*
 * Synchronized release calls release, then Dispose, then clears the field so later calls return
 * early.
 */
package com.aliyun.qupai.editor.impl;

import com.duanqu.qupai.audio.NativeSound;

class NativeSoundHolder {


    private NativeSound sound;

    synchronized void releaseSound(){
        if (sound == null) {
            return;
        }
        sound.release();
        sound.Dispose();
        sound = null;
    }


}

/*
 * Event that carries a float-window emoticon package; only the package constructor sets pkg, and
 * the emoji-bean constructor leaves it null.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.entity.FloatWinEmojiBean;
import com.duowan.bi.floatwindow.FloatWinEmoticonPkgBean;

public class EmoticonPkgEvent {

    public FloatWinEmoticonPkgBean pkg;

    public EmoticonPkgEvent(FloatWinEmoticonPkgBean pkg){
        this.pkg = pkg;
    }

    public EmoticonPkgEvent(FloatWinEmojiBean emojiBean){

    }
}

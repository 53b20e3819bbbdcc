/*
 * A recommended emoticon pack: author id, icon and nickname, pack id and name, three counts and
 * its EmoticonImgBean images.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐表情
 */
public class RecommendEmotionBean implements Serializable {
    public long uId;
    public String sIcon;
    public String sNickname;
    public String emoticonId;
    public String emoticonName;
    public int emoticonNum;
    public int emoticonAccessCount;
    public int emoticonNoteCount;

    public List<EmoticonImgBean> emoticonList;

    @Override
    public String toString() {
        // Prints the nickname and the pack name joined by two dashes.
        return sNickname + "--" + emoticonName;
    }
}

/*
 * Wraps a GameBean with the per-item state a list needs: download state and progress, selection,
 * position, local zip and unpack paths, tab type and a recommend flag.
 * GameDataUtils.toExpressionInfo reads the bean and the type from it.
 */
package com.bi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GameItem {
    public static final int DOWNLOAD_STATE_NONE = 0;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
    public static final int DOWNLOAD_STATE_FINISH = 2;
    public static final int DOWNLOAD_STATE_ERROR = 3;

    public static final int ITEM_TYPE_NONE = 0;
    public static final int ITEM_TYPE_NORMAL = 1;

    public int id;
    public int categoryID;
    public GameBean mGame;
    public String unzipPath = "";
    public String zipPath = "";
    public boolean isSelected;
    /**
     * Holds one of the DOWNLOAD_STATE_ values and starts at DOWNLOAD_STATE_NONE.
     */
    public int downloadState = DOWNLOAD_STATE_NONE;
    public int progeress;
    /**
     * Holds ITEM_TYPE_NONE or ITEM_TYPE_NORMAL and starts at NONE.
     */
    public int itemType = ITEM_TYPE_NONE;
    public int position;
    public GroupExpandJson.ExpressionType type; //特效所属的tab
    private boolean isRecommend = false;
    public GameBean getGameBean() {
        return mGame;
    }
    public void setGameBean(GameBean bean) {
        mGame = bean;
    }
    public boolean isRecommendType() {
        return isRecommend;
    }
    public void setIsRecommend(boolean is) {
        isRecommend = is;
    }

    /**
     * Prints categoryID under the label "type". It leaves out itemType, position, the tab type and
     * the recommend flag.
     */
    @Override
    public String toString() {
        return "GameItem{" +
                "id=" + id +
                "type=" + categoryID +
                ", mGame=" + mGame +
                ", unzipPath='" + unzipPath + '\'' +
                ", zipPath='" + zipPath + '\'' +
                ", isSelected=" + isSelected +
                ", downloadState=" + downloadState +
                ", progeress=" + progeress +
                '}';
    }
}

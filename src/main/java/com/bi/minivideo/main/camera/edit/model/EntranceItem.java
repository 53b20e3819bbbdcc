/*
 * Describes one entry tab, with fixed ids for the known entries, drawable ids for its icons, and
 * display fields such as title, order and type. createDefaultMusicItem builds the music entry
 * locally, setDefaultIconRes fills in drawables for three of the known ids, and the cache key is
 * the id as text.
 */
package com.bi.minivideo.main.camera.edit.model;

import androidx.annotation.DrawableRes;

import com.bi.basesdk.data.Cacheable;
import com.bi.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
@DontProguardClass
public class EntranceItem implements Cacheable {
    /**
     * ObjectBox ID
     */
    @Id
    public long entityId;

    /**
     * These constants are compared against id in isMusic, setDefaultIconRes and
     * createDefaultMusicItem.
     */
    public static final int IDEffect = 1;

    public static final int IDGraff = 2; // 涂鸦

    public static final int IDTextEffect = 4; // 文字特效

    public static final int IDMuisc = 99; // 音乐

    public int id;

    /**
     * Drawable resource ids. The defaults set here and in setDefaultIconRes give the selected and
     * normal icons the same drawable.
     */
    @DrawableRes
    public int selresId;

    @DrawableRes
    public int resId;

    public String selicon;

    public String iconUrl;

    public String uedUrl;

    public int order;

    public String title;

    public int type;

    /**
     * Reads the title through BasicConfig's app context, so that context must be set before this
     * is called. id and type are both set to IDMuisc, so isMusic returns true for the result.
     */
    public static EntranceItem createDefaultMusicItem() {
        EntranceItem entranceItem = new EntranceItem();
        entranceItem.resId = R.drawable.music;
        entranceItem.selresId = R.drawable.music;
        entranceItem.type = IDMuisc;
        entranceItem.id = IDMuisc;
        entranceItem.title = BasicConfig.getInstance().getAppContext().getResources().getString(R.string.tab_music_name);
        return entranceItem;
    }

    @Override
    public String toString() {
        return "EntranceItem{" +
                "uedUrl='" + uedUrl + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", order=" + order +
                ", type=" + type +
                '}';
    }

    @Override
    public String getCacheKey() {
        // The key is the id as text, e.g. id 4 gives "4", so two items with the same id share one
        // key.
        return "" + id;
    }

    public boolean isMusic() {
        return id == IDMuisc;
    }

    public void setDefaultIconRes() {
        // Any other id, including IDMuisc, leaves resId and selresId unchanged.
        switch (id) {
            case EntranceItem.IDEffect:
                resId = R.drawable.effect;
                selresId = R.drawable.effect;
                break;
            case EntranceItem.IDGraff:
                resId = R.drawable.graffiti;
                selresId = R.drawable.graffiti;
                break;
            case EntranceItem.IDTextEffect:
                resId = R.drawable.t_effect;
                selresId = R.drawable.t_effect;
                break;
            default:
                break;
        }

    }
}

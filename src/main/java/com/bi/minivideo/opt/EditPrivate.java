/*
 * Holds one video edit's settings (filter, music, playback rates, effects, stickers, description)
 * as an ObjectBox entity that EditPrivateCursor writes using the ids listed in EditPrivate_. The
 * no-argument constructor stamps creation and modification time. The copy constructor copies the
 * listed fields, gives the copy its own sorted effect-config map and adds the source's added
 * effects to the copy's relation list. hasEdits decides from three fields whether anything was
 * edited. ConfigMapConverter stores the effect-config map as JSON text and reads it back with
 * Gson.
 */
package com.bi.minivideo.opt;

import android.text.TextUtils;

import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.google.gson.Gson;
import com.zalsaza.gpuimagefilter.utils.m;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.Map;
import java.util.TreeMap;

@Entity
public class EditPrivate extends EntityBase
{
  public long timestamp;
  public long modify;
  public String owner;

  public String filter = "";
  public String effectName = "";

  /**
   * hasEdits treats any value above -1 as an edit, so this initial value decides whether a fresh
   * record already counts as edited.
   */
  public int mEditFilterId = m.a;

  public String magicSound = "";
  public String desc = "";
  public String descAtModelJson = "[]";




  public int watermark = 0;
  public int source = 0;

  /**
   * 音乐id
   */
  public long musicId;
  /**
   * 音乐名称, 默认为空
   */
  public String musicName = "";
  /**
   * 音乐文件的作者名
   */
  public String artistName = "";
  /**
   * 音乐的播放路径
   */
  public String musicPath = "";

  /**
   * 节奏点文件路径
   */
  public String beatConfigPath = "";

  /**
   * 视频速率
   */
  public float mVideoRate = 1f;
  /**
   * 音乐速率
   */
  public float mMusicRate = 0f;
  /**
   * 原始音频速率
   */
  public float mAudioRate = 1f;
  /**
   * 音乐开始时间
   */
  public int mMusicStartTime = 0;
  /**
   * 音乐来源
   */
  public int mMusicSource = 0;

  public String mBackMusicPath; // 视频的背景音乐path

  public String mMagicAudioPath; // 视频所用的特效资源的音频
  public String mMagicAudioPathList; // 视频所用的多个特效资源的音频

  public int mMagicAudioStartTime;
  public boolean mHasGameExpression;

  public int mLocalMusic = 0;
  public String inspirations = "";
  public String stickers = "";
  public float filterIntensity = 1.0f;
  /**
   * 本次编辑的效果配置
   */

  @Convert(converter = ConfigMapConverter.class, dbType = String.class)
  public Map<String, String> mEffectConfigJsonMap;


  /**
   * Bound to the relation described in EditPrivate_; pending additions are written only when the
   * cursor's put applies them after the entity row has its id.
   */
  public ToMany<RecoverEffectSession> mAddedEffects  = new ToMany<RecoverEffectSession>(this, EditPrivate_.mAddedEffects);

  /**
   * 本次编辑的特效配置json
   */
  public String mEffectConfigJson;

  /**
   * hasEdits reads any value above zero as an edit.
   */
  public int sessionIdCounter;

  // to-one 关联的LocalVideo
  public ToOne<LocalVideo> parent = new ToOne<>(this, EditPrivate_.parent);
  // 此对象关联的存储,用于ToMany的懒加载
  transient BoxStore __boxStore;

  public EditPrivate()
  {
    // Both fields receive the same instant, so a new record starts with modify equal to timestamp.
    timestamp = modify = System.currentTimeMillis();
  }

  public boolean hasEdits()
  {
    // TextUtils.isEmpty is true for null or "", so with counter 0, musicPath "" and filter id -1
    // the result is false, and changing any one of the three makes it true.
    return sessionIdCounter > 0 ||
            !TextUtils.isEmpty(musicPath) ||
            mEditFilterId > -1;
  }

  public EditPrivate(EditPrivate other) {
    // On null the field initializers still apply, but timestamp and modify stay 0 because this
    // constructor does not stamp the time.
    if (other == null) {
      return;
    }
    timestamp = other.timestamp;
    modify = other.modify;
    owner = other.owner;

    filter = other.filter;
    effectName = other.effectName;
    desc = other.desc;
    watermark = other.watermark;
    source = other.source;
    magicSound = other.magicSound;
    musicId = other.musicId;
    mLocalMusic = other.mLocalMusic;
    musicName = other.musicName;
    artistName = other.artistName;
    musicPath = other.musicPath;
    mVideoRate = other.mVideoRate;
    mAudioRate = other.mAudioRate;
    mEditFilterId = other.mEditFilterId;
    filterIntensity = other.filterIntensity;
    stickers = other.stickers;
    beatConfigPath = other.beatConfigPath;
    descAtModelJson = other.descAtModelJson;
    mMusicRate = other.mMusicRate;
    mMusicStartTime = other.mMusicStartTime;
    mMusicSource = other.mMusicSource;


    mBackMusicPath = other.mBackMusicPath;
    mMagicAudioPath = other.mMagicAudioPath;
    mMagicAudioPathList = other.mMagicAudioPathList;
    mMagicAudioStartTime = other.mMagicAudioStartTime;
    mHasGameExpression = other.mHasGameExpression;

    inspirations = other.inspirations;
    if (other.mEffectConfigJsonMap != null) {
      // A new TreeMap keeps later changes to the copy's map out of the source and sorts its keys;
      // a null source map leaves this one null.
      mEffectConfigJsonMap  = new TreeMap<>(other.mEffectConfigJsonMap);
    }

    // Adds the same RecoverEffectSession objects to this instance's list, so both lists reference
    // shared session objects.
    mAddedEffects.addAll(other.mAddedEffects);

    mEffectConfigJson = other.mEffectConfigJson;
    sessionIdCounter = other.sessionIdCounter;
  }

  // Map与JSON字符串之间的转换
  public static class ConfigMapConverter implements PropertyConverter<Map, String> {
    @Override
    public Map convertToEntityProperty(String databaseValue) {
      Gson gson = new Gson();
      // No type token is given, so Gson picks the element types of the returned raw Map itself.
      return gson.fromJson(databaseValue, Map.class);
    }

    @Override
    public String convertToDatabaseValue(Map entityProperty) {
      Gson gson = new Gson();
      // Copying into a TreeMap sorts the keys, so {"b":"x","a":"y"} is written as
      // {"a":"y","b":"x"} and equal maps give equal text; a null map would throw here, which is
      // why the cursor only calls this for a non-null map.
      return gson.toJson(new TreeMap(entityProperty), Map.class);
    }
  }
}

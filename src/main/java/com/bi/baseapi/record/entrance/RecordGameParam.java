/*
 * Holds the options for opening the recording screen and passes them between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor handle the same seven fields in the same
 * order. CREATOR rebuilds an instance through that constructor. The public constants are fixed
 * ints and strings; the record modes and operate values are the codes the int fields are compared
 * against.
 */
package com.bi.baseapi.record.entrance;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RecordGameParam implements Parcelable {
    public static final int RECORD_MODE_20S = 0;
    public static final int RECORD_MODE_50S = 1;
    public static final String EXT_PUSH_ID = "ext_push_id";
    public static final String TOPIC = "topic";
    public static final String MATERIAL_TYPE_EFFECT = "effect";
    public static final String MATERIAL_TYPE_DECAL = "decal";
    public static final String MATERIAL_TYPE_EXPRESSION = "expression";
    public static final String MATERIAL_TYPE_FILTER = "filter";

    public static final String MATERIAL_ID = "materialId";
    public static final String NEW_MATERIAL_ID = "materialIds";
    public static final String MATERIAL_TYPE = "materialType";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String MUSIC_ID = "musicId";
    public static final String MUSIC_LOCAL_NAME = "musicTagLocalName";
    public static final String MUSIC_LOCAL_PATH = "musicTagLocalPath";
    public static final String MUSIC_HASHTAG = "musicTagId";
    public static final int OPERATE_LOADING = 1;
    public static final int OPERATE_SHOW_COMPONENT = 2;
    public static final String OP = "op";
    public static final String SOURCE_FROM = "source_from";
    /**
     * 当前录制定时模式
     */
    public static final String RECORD_MODE = "recordMode";


    public String topic;
    public int materialId;
    public String materialType;
    public int resourceType;
    public String from;
    public int musicId;
    /**
     * Starts as OPERATE_LOADING (1), so an instance built with the no-argument constructor asks
     * for loading unless the caller sets OPERATE_SHOW_COMPONENT (2).
     */
    public int operate = OPERATE_LOADING;
    public int[] mArrayMaterialIds;
    /**
     * -1 matches neither RECORD_MODE_20S (0) nor RECORD_MODE_50S (1), so it marks that no timed
     * mode was chosen.
     */
    public int recordTimeMode = -1;
    public RecordGameParam() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field, because Parcel stores values without names.
        dest.writeString(this.topic);
        dest.writeInt(this.materialId);
        dest.writeString(this.materialType);
        dest.writeInt(this.resourceType);
        dest.writeString(this.from);
        dest.writeInt(this.musicId);
        dest.writeInt(this.operate);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; a mismatch would shift
     * every later field.
     */
    protected RecordGameParam(Parcel in) {
        this.topic = in.readString();
        this.materialId = in.readInt();
        this.materialType = in.readString();
        this.resourceType = in.readInt();
        this.from = in.readString();
        this.musicId = in.readInt();
        this.operate = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays when the parcel is unpacked.
     */
    public static final Creator<RecordGameParam> CREATOR = new Creator<RecordGameParam>() {
        @Override
        public RecordGameParam createFromParcel(Parcel source) {
            return new RecordGameParam(source);
        }

        @Override
        public RecordGameParam[] newArray(int size) {
            return new RecordGameParam[size];
        }
    };
}

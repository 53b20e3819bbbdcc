/*
 * Decoration resource record read from a binary protocol packet. unmarshall pops each field from
 * the Unpack stream in a fixed order and ends with a map of string attributes. The numeric fields
 * are Uint64/Uint32 wrappers that start at zero, so an instance that has not been unpacked prints
 * zeros for them rather than null. Two fields also carry explicit Gson JSON names.
 */
package com.bi.minivideo.camera;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

/**
 * 装饰资源数据，只支持从协议包中解析。
 */
public class DecorationData implements Marshallable {
    public Uint64 id = new Uint64(0);
    @SerializedName("tag_num")
    public String tagNum;
    public Uint64 kind = new Uint64(0);
    public String url;
    @SerializedName("icon_url")
    public String iconUrl;
    public String title;
    public String dpi;
    public Uint32 status = new Uint32(0);
    public Uint32 os = new Uint32(0);
    public String version;
    public Uint64 sorting = new Uint64(0);
    public Uint64 ctime = new Uint64(0);

    /**
     * unmarshall passes this existing map to the reader instead of assigning a new one, so the map
     * instance never changes.
     */
    public Map<String, String> extendInfo = new HashMap<String, String>();

    @Override
    public String toString() {
        return "DecrationData{" +
                "id=" + id +
                ", tagNum='" + tagNum + '\'' +
                ", kind=" + kind +
                ", url='" + url + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", title='" + title + '\'' +
                ", dpi='" + dpi + '\'' +
                ", status=" + status +
                ", os=" + os +
                ", version=" + version +
                ", sorting=" + sorting +
                ", ctime=" + ctime +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void marshall(Pack out) {

    }

    @Override
    public void unmarshall(Unpack in) {
        // Each pop reads the next value in sequence, so this order must match the sender's field
        // order exactly. Swapping two pops makes every later field read the wrong value.
        id = in.popUint64();
        tagNum = in.popString();
        kind = in.popUint64();
        url = in.popString();
        iconUrl = in.popString();
        title = in.popString();
        dpi = in.popString();
        status = in.popUint32();
        os = in.popUint32();
        version = in.popString();
        sorting = in.popUint64();
        ctime = in.popUint64();
        UnmarshalContainer.unmarshalMapStringString(in, extendInfo);
    }
}

/*
 * Plain field holder for one subscribed live room, with no methods, whose field names
 * DontProguardClass preserves. Unlike LiveItemBase, its liveTime is an int.
 */
package com.bi.basesdk.core.live.gson;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SubscriptionInfo {

  public long liveId;
  public String thumb;
  public long ssid;
  public long sid;
  public String liveName;
  public String liveDesc;
  public String stageName;
  public int users;
  public int nameStyle;
  public int liveTime;
  //真爱的房间等级
  public int trueLoveLv;
  public int liveSource;
  public int specificRecommend;
  public int liveType;  // Type 0：正常直播，1：视频回看
  public long start;


}

package com.bytedance.bdtracker;

/**
 * Bus message: a video was published and may be shared. Carries the arguments of
 * IShareService.showVideoShareDialog.
 */
public class qu0 implements Marker {
    private final String videoFilePath;
    private final int contentType;
    private final int contentStage;
    private final int templateKind;
    private final String templateId;
    private final int contentTypeFromFlag;
    private final long restId;
    private final String playId;
    private final int shareFrom;
    private final boolean isSilenceShare;
    public final boolean k;

    public qu0(String videoFilePath, int contentType, int contentStage, int templateKind, String templateId,
               int contentTypeFromFlag, long restId, String playId, int shareFrom, boolean isSilenceShare,
               boolean isPrivate) {
        this.videoFilePath = videoFilePath;
        this.contentType = contentType;
        this.contentStage = contentStage;
        this.templateKind = templateKind;
        this.templateId = templateId;
        this.contentTypeFromFlag = contentTypeFromFlag;
        this.restId = restId;
        this.playId = playId;
        this.shareFrom = shareFrom;
        this.isSilenceShare = isSilenceShare;
        this.k = isPrivate;
    }

    /** Content stage. */
    public int a() {
        return contentStage;
    }

    /** Content type. */
    public int b() {
        return contentType;
    }

    /** Content type from flag. */
    public int c() {
        return contentTypeFromFlag;
    }

    /** Play id. */
    public String d() {
        return playId;
    }

    /** Rest id. */
    public long e() {
        return restId;
    }

    /** Share source. */
    public int f() {
        return shareFrom;
    }

    /** Template id. */
    public String g() {
        return templateId;
    }

    /** Template kind. */
    public int h() {
        return templateKind;
    }

    /** Video file path. */
    public String i() {
        return videoFilePath;
    }

    /** Whether the share goes out silently. */
    public boolean j() {
        return isSilenceShare;
    }
}

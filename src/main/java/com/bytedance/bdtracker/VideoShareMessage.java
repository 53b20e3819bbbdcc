/*
 * Immutable carrier of the share-dialog arguments. The poster supplies all eleven values in the
 * constructor, and the receiver reads them back through getters. Only isPrivate is a public field;
 * each of the others is private with its own getter.
 */
package com.bytedance.bdtracker;

/**
 * Bus message: a video was published and may be shared. Carries the arguments of
 * IShareService.showVideoShareDialog.
 */
public class VideoShareMessage implements Marker {
    private final String videoFilePath;
    private final int contentType;
    private final int contentStage;
    private final int templateKind;
    private final String templateId;
    private final int contentTypeFromFlag;
    private final long restId;
    private final String playId;
    private final int shareFrom;
    /**
     * Exposed through isSilenceShare(), not as a field.
     */
    private final boolean isSilenceShare;
    /**
     * Has no getter and is read directly.
     */
    public final boolean isPrivate;

    /**
     * Arguments follow the field order. Many of them are ints, so swapping two still compiles and
     * sends the wrong value to the share dialog.
     */
    public VideoShareMessage(String videoFilePath, int contentType, int contentStage, int templateKind, String templateId,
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
        this.isPrivate = isPrivate;
    }

    /** Content stage. */
    public int getContentStage() {
        return contentStage;
    }

    /** Content type. */
    public int getContentType() {
        return contentType;
    }

    /** Content type from flag. */
    public int getContentTypeFromFlag() {
        return contentTypeFromFlag;
    }

    /** Play id. */
    public String getPlayId() {
        return playId;
    }

    /** Rest id. */
    public long getRestId() {
        return restId;
    }

    /** Share source. */
    public int getShareFrom() {
        return shareFrom;
    }

    /** Template id. */
    public String getTemplateId() {
        return templateId;
    }

    /** Template kind. */
    public int getTemplateKind() {
        return templateKind;
    }

    /** Video file path. */
    public String getVideoFilePath() {
        return videoFilePath;
    }

    /** Whether the share goes out silently. */
    public boolean isSilenceShare() {
        return isSilenceShare;
    }
}

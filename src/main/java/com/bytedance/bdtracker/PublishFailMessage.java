/*
 * An immutable payload, set once in the constructor and read through getters. templateId is
 * whatever the poster passed, null included.
 */
package com.bytedance.bdtracker;

/**
 * Bus message: publishing a video failed. Carries what the retry dialog shows: the image id, the
 * trigger priority and the template id.
 */
public class PublishFailMessage implements Marker {
    /**
     * All fields are final, so one subscriber cannot change a posted message for another.
     */
    private final int imgId;
    private final long triggerPriority;
    private final String templateId;

    public PublishFailMessage(int imgId, long triggerPriority, String templateId) {
        this.imgId = imgId;
        this.triggerPriority = triggerPriority;
        this.templateId = templateId;
    }

    public int getImgId() {
        return imgId;
    }

    public long getTriggerPriority() {
        return triggerPriority;
    }

    public String getTemplateId() {
        return templateId;
    }
}

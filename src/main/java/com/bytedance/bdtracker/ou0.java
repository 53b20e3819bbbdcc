package com.bytedance.bdtracker;

/**
 * Bus message: publishing a video failed. Carries what the retry dialog shows: the image id, the
 * trigger priority and the template id.
 */
public class ou0 implements Marker {
    private final int imgId;
    private final long triggerPriority;
    private final String templateId;

    public ou0(int imgId, long triggerPriority, String templateId) {
        this.imgId = imgId;
        this.triggerPriority = triggerPriority;
        this.templateId = templateId;
    }

    public int a() {
        return imgId;
    }

    public long b() {
        return triggerPriority;
    }

    public String c() {
        return templateId;
    }
}

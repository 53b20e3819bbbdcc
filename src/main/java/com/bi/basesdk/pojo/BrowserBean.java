/*
 * Browsing record holding tab, event and lab identifiers, a user id, two timestamps, a duration, a
 * Property and an opaque extra value. Instances are made only through the nested Builder. The
 * Builder's private constructor copies every builder field once. After that, the bean's own
 * setters can change individual values. Fields never given to the builder keep Java defaults: null
 * for objects and 0 for longs.
 */
package com.bi.basesdk.pojo;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.ArrayList;

public class BrowserBean {
    private String tabId;
    private String eventType;
    private String labId;
    private long uid;
    private String id;
    private String eid;
    private long serverTimestampS;
    private long clientTimestampS;
    private long duration;
    private Property property;
    /**
     * Declared as Object. The Builder accepts any object, but the bean setter accepts only an
     * ArrayList of strings.
     */
    private Object ext;

    public long getClientTimestampS() {
        return clientTimestampS;
    }

    public long getDuration() {
        return duration;
    }

    public String getEid() {
        return eid;
    }

    public String getEventType() {
        return eventType;
    }

    public Object getExt() {
        return ext;
    }

    public String getId() {
        return id;
    }

    public String getLabId() {
        return labId;
    }

    public Property getProperty() {
        return property;
    }

    public long getServerTimestampS() {
        return serverTimestampS;
    }

    public String getTabId() {
        return tabId;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Writes duration, despite the name differing from its getter getDuration.
     */
    public void setBrowserTime(long duration) {
        this.duration = duration;
    }

    public void setClientTimestampS(long clientTimestampS) {
        this.clientTimestampS = clientTimestampS;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setExt(ArrayList<String> ext) {
        this.ext = ext;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setServerTimestampS(long serverTimestampS) {
        this.serverTimestampS = serverTimestampS;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Copies builder values by reference. A Property or ext object passed in is shared between
     * builder and bean.
     */
    private BrowserBean(Builder builder) {
        tabId = builder.tabId;
        eventType = builder.eventType;
        labId = builder.labId;
        uid = builder.uid;
        id = builder.id;
        eid = builder.eid;
        serverTimestampS = builder.serverTimestampS;
        clientTimestampS = builder.clientTimestampS;
        duration = builder.duration;
        property = builder.property;
        ext = builder.ext;
    }

    /**
     * Builder to build {@link BrowserBean}.
     */
    public static final class Builder {

        private String tabId;
        private String eventType;
        private String labId;
        private long uid;
        private String id;
        private String eid;
        private long serverTimestampS;
        private long clientTimestampS;
        private long duration;
        private Property property;
        private Object ext;


        /**
         * Builds a new {@link BrowserBean}
         *
         * @return build result
         */
        public BrowserBean build() {
            // Each call makes a new bean from the builder's current values. One builder can
            // produce several beans, and each reflects the settings at the time it was built.
            return new BrowserBean(this);
        }

        /**
         * @return builder
         */
        public Builder clientTimestampS(long clientTimestampS) {
            this.clientTimestampS = clientTimestampS;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder eid(String eid) {
            this.eid = eid;
            return this;
        }

        public Builder eventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder ext(Object ext) {
            this.ext = ext;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder labId(String labId) {
            this.labId = labId;
            return this;
        }

        public Builder property(Property property) {
            this.property = property;
            return this;
        }

        public Builder serverTimestampS(long serverTimestampS) {
            this.serverTimestampS = serverTimestampS;
            return this;
        }

        public Builder tabId(String tabId) {
            this.tabId = tabId;
            return this;
        }

        public Builder uid(long uid) {
            this.uid = uid;
            return this;
        }
    }
}

/*
 * Holds a request's metadata, its body payload and raw bytes together; the body and data can be
 * replaced after construction, the metadata cannot, and any of the three getters may return null.
 */
package com.bytedance.bdtracker;

import androidx.annotation.Nullable;

public class CacheEntry2 {

    private RequestMeta meta;

    private BodyPayload body;

    private byte[] data;

    public CacheEntry2(RequestMeta requestMeta, BodyPayload bodyPayload, byte[] data) {
        this.meta = requestMeta;
        this.body = bodyPayload;
        this.data = data;
    }

    @Nullable
    public BodyPayload getBody() {
        return body;
    }

    @Nullable
    public byte[] getData() {
        return data;
    }

    @Nullable
    public RequestMeta getMeta() {
        return meta;
    }

    public void setBody(BodyPayload body) {
        this.body = body;
    }

    public void setData(byte[] data) {
        this.data = data;
    }



}

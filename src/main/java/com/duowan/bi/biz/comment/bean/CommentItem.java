/*
 * Holds one picked media resource: its original, local and preview URIs, a type, a source, a
 * state, a selection state and a map of extra values. Equality needs matching non-null original
 * and local URIs plus the same type, so list lookups such as indexOf and contains depend on those
 * three fields. The extras map is created on first put and guarded by the object's lock.
 */
package com.duowan.bi.biz.comment.bean;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.dralavo.commonutil.util.LogUtil;

import java.io.File;
import java.util.HashMap;

public class CommentItem {
    private Uri originalUri; // 原始路径

    private Uri localUri; // 本地地址

    private int type;

    private int source;

    private String name;
    private int state;
    private HashMap<String, Object> extras;
    private String id;
    private Uri previewUri;
    private int selectState = 1; // 0: selected, 1: not selected

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * @return 本地路径 || null
     */
    public String getPath() {
        String ret = null;
        Uri localUri = getUri();
        if (null != localUri) {
            if (UriUtil.isLocalFileUri(localUri)) {
                File localFile = new File(localUri.getPath());
                ret = localFile.getAbsolutePath();
            } else {
                ret = localUri.toString();
            }
        }
        LogUtil.logDebug((Object) ("ret: " + ret));
        return ret;
    }

    public Uri getUri() {
        return localUri;
    }

    /**
     * Two distinct items whose original or local URI is null are never equal. Two items with the
     * same URIs but types 0 and 1 are also unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        boolean equals = false;
        if (o instanceof CommentItem) {
            CommentItem item = (CommentItem) o;
            Uri uri = getOriginalUri();
            equals = null != uri && uri.equals(item.getOriginalUri());
            uri = getUri();
            equals = equals && null != uri && uri.equals(item.getUri())
                    && getType() == item.getType();
        }
        return equals;
    }

    public Uri getOriginalUri() {
        return this.originalUri;
    }


    public int getType() {
        return type;
    }

    public int getSource() {
        return source;
    }

    public void setOriginalUri(Uri originalUrl) {
        this.originalUri = originalUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getState() {
        return state;
    }

    /**
     * The map is created lazily on the first put, under the same lock that getExtra holds, so a
     * concurrent read sees either no map or a complete one.
     */
    public void putExtra(String key, Object value) {
        synchronized (this) {
            if (null == extras) {
                synchronized (this) {
                    extras = new HashMap<>();
                }
            }
            extras.put(key, value);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns null for every key until the first putExtra.
     */
    public synchronized Object getExtra(String key) {
        return null == extras ? null : extras.get(key);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The picture shown in lists: the made/preview picture when there is one, else the original.
     */
    public Uri getPreviewUri() {
        return null != previewUri ? previewUri : originalUri;
    }

    public void setPreviewUri(Uri previewUri) {
        this.previewUri = previewUri;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}

/*
 * Collects named double or string values for one statistics event in insertion order and joins
 * them into one comma-separated string for the SDK. putDouble and putString check each key before
 * storing a PropertyPair. Only the keyed map is serialised, through the private
 * readObject/writeObject pair. copy produces a new instance that shares the same PropertyPair
 * objects.
 */
package com.bi.basesdk.hiido;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.defs.obj.PropertyPair;
import com.yy.hiidostatis.inner.util.Util;
import com.yy.hiidostatis.inner.util.log.L;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

/**
 * 添加额外的参数
 *
 * ExtendProperty property = new ExtendProperty();
 * property.putDouble("abc", 1.0);
 */
public  class ExtendProperty extends Property {

    private static final long serialVersionUID = -6839046473425691434L;
    /**
     * Entry cap checked only by putDouble. Once there are 30 entries, every further putDouble is
     * dropped, even one that would only replace an existing key.
     */
    private static final int MAX_SIZE = 30;
    private static final String DIVIDE_PROPERTY = ",";
    /**
     * Byte limit for keys, measured with String.getBytes() in the platform default charset. A key
     * of 100 three-byte characters is 300 bytes and is rejected. For values, this number is
     * compared with the character count, and an over-long value is only logged.
     */
    private static final int MAX_EVENT_FIELD_BYTES = 256;

    /**
     * Insertion-ordered map, so the joined output lists entries in the order their keys were first
     * added. Putting an existing key again replaces its value but keeps its position.
     */
    private LinkedHashMap<String, PropertyPair> mParams =
            new LinkedHashMap<String, PropertyPair>(MAX_SIZE);

    private boolean isOverSize() {
        return mParams.size() >= MAX_SIZE;
    }

    /**
     * Restores the map written by writeObject and falls back to an empty map when the stream held
     * null, so the other methods still find a map to use.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        mParams = (LinkedHashMap<String, PropertyPair>) in.readObject();
        if (mParams == null) {
            mParams = new LinkedHashMap<String, PropertyPair>();
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(mParams);
    }

    public void clear() {
        mParams.clear();
    }

    public boolean containsKey(String key) {
        return mParams.containsKey(key);
    }

    /**
     * Synchronized on this instance. The copy gets its own map holding the same PropertyPair
     * objects, so later puts or removals on either instance do not change the other.
     */
    public synchronized Property copy() {
        ExtendProperty property = new ExtendProperty();
        if (mParams != null) {
            property.mParams.putAll(mParams);
        }
        return property;
    }

    /**
     * Returns null when there are no entries. Otherwise each pair's connected form is passed
     * through Util.replaceEncode with the comma divider and joined by commas, so three encoded
     * pairs a, b and c give "a,b,c" with no trailing comma.
     */
    public String getConnectedPropertys() {
        LinkedHashMap<String, PropertyPair> params = mParams;
        if (params == null || params.size() == 0) {
            return null;
        }
        // A single entry is encoded and returned directly, without building a string.
        if (params.size() == 1) {
            return Util.replaceEncode(
                    params.values().iterator().next().getConnectedPair(), DIVIDE_PROPERTY);
        }
        StringBuilder sb = new StringBuilder();
        for (PropertyPair pair : params.values()) {
            sb.append(Util.replaceEncode(pair.getConnectedPair(), DIVIDE_PROPERTY)).
                    append(DIVIDE_PROPERTY);
        }
        // Removes the comma appended after the last pair. The size checks above ensure at least
        // two pairs reach this point, so the builder is never empty here.
        sb.replace(sb.length() - 1, sb.length(), "");
        return sb.toString();
    }

    public void putDouble(String key, double value) {
        if (isOverSize()) {
            L.warn(this,
                    "Property max size is %d,now is %d,so get up this inParam:key=[%s],value=[%s]",
                    MAX_SIZE, size(), "" + key, "" + value);
            return;
        }

        // Rejected keys are logged and ignored rather than thrown, so the caller gets no signal
        // beyond the log.
        if (Util.empty(key)) {
            L.error(this, "key is not allow null.");
            return;
        }
        if (key.getBytes().length > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "key[%s] bytes[%d] must under %d bytes", key, key.getBytes().length,
                    MAX_EVENT_FIELD_BYTES);
            return;
        }
        mParams.put(key, new PropertyPair(key, value));
    }

    /**
     * Unlike putDouble, this applies no entry-count check, so string entries can be added beyond
     * MAX_SIZE. An over-long value is only logged and is stored as given.
     */
    public void putString(String key, String value) {
        if (Util.empty(key)) {
            L.error(this, "key is not allow null.");
            return;
        }
        if (key.getBytes().length > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "key[%s] bytes[%d] must under %d bytes",key,key.getBytes().length,MAX_EVENT_FIELD_BYTES);
            return;
        }
        if (!Util.empty(value) && value.length() > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "value length is %d, max length is %d,substring(0,%d)=%s", value.length(),
                    MAX_EVENT_FIELD_BYTES, MAX_EVENT_FIELD_BYTES, value);
        }
        mParams.put(key, new PropertyPair(key, value));
    }

    public boolean removeProperty(String key) {
        return mParams.remove(key) != null;
    }

    public int size() {
        return mParams.size();
    }
}

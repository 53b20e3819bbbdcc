package com.ixtebex.lang.db.cache;

import android.text.TextUtils;

import com.bytedance.bdtracker.ServiceRegistry;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Typed key-value cache over the dbCache table. Each store prefixes keys with its namespace, so
 * equal keys in different namespaces are kept apart.
 */
public class CacheStore {
    private CacheStore(String namespace) {
        this.namespace = namespace.toString();
    }

    /**
     * Get the default cache store
     *
     * @return CacheStore instance
     */
    public static CacheStore getDefault() {
        return getOrCreate("common");
    }


    /**
     * Get or create the cache store of a namespace
     *
     * @param namespace namespace of the data
     * @return CacheStore instance
     */
    public static CacheStore forNamespace(String namespace) {
        // Only "protocel" keeps its name; every other namespace gets an "a" prefix, so
        // forNamespace("common") is "acommon" and never the default store's "common".
        if("protocel".equals(namespace)){
            return getOrCreate(namespace);
        }
        return getOrCreate("a" + namespace);
    }

    private static CacheStore getOrCreate(String namespace) {
        // Stores are held by soft reference, so a store may be recreated after collection; this is
        // harmless because all state lives in the database.
        if (stores.get(namespace) == null || stores.get(namespace).get() == null) {
            synchronized (stores) {
                if (stores.get(namespace) == null || stores.get(namespace).get() == null) {
                    CacheStore store = new CacheStore(namespace);
                    SoftReference<CacheStore> ref = new SoftReference<>(store);
                    stores.put(namespace, ref);
                    return store;
                }
            }
        }

        // The unlocked first check reads a plain HashMap, and the store could be collected between
        // the check and this get, which would then return null.
        return stores.get(namespace).get();
    }

    // returns null when the entry is missing or expired
    private byte[] readBytes(String key) {
        if (TextUtils.isEmpty(key)) return null;
        // Row key is namespace + "_" + key; with the default store, key "x" becomes "common_x".
        String k = this.namespace + "_" + key;

        DbCacheRecord record = ServiceRegistry.get(DbCacheTable.class).findByKey(k);
        // Entries with no expiry carry Long.MAX_VALUE, so this check only drops entries with a
        // finite past expiry time.
        if (record != null && record.expireTime >= System.currentTimeMillis()) {
            return record.value;
        } else {
            return null;
        }
    }

    /**
     * trivial bytes storing
     *
     * @param key   key
     * @param value bytes value
     * @return success or not
     */
    public boolean putBytes(String key, byte[] value) {
        return this.putBytesWithExpiry(key, value, 0);
    }

    /**
     * double reading
     *
     * @param key
     * @return value, or null if absent
     */
    public Double getDouble(String key) {
        byte[] bytes = readBytes(key);
        if (bytes == null) return null;
        long t = 0;
        int c = 8;
        // Little-endian decode; a value shorter than 8 bytes keeps zeros in the high bytes instead
        // of failing.
        for (int i = 0; i < c; ++i) {
            if (i >= bytes.length) break;
            t |= ((long) (bytes[i] & 0xFF)) << i * 8;
        }
        return Double.longBitsToDouble(t);
    }

    /**
     * float reading
     *
     * @param key
     * @return value, or null if absent
     */
    public Float getFloat(String key) {
        byte[] bytes = readBytes(key);
        if (bytes == null) return null;
        int t = 0;
        int c = 4;
        for (int i = 0; i < c; ++i) {
            if (i >= bytes.length) break;
            // Byte i fills bits 8i to 8i+7; bytes {1,0,0,0} decode to 1.
            t |= ((bytes[i] & 0xFF) << i * 8);
        }
        return Float.intBitsToFloat(t);
    }

    /**
     * int reading
     *
     * @param key
     * @return value, or null if absent
     */
    public Integer getInteger(String key) {
        byte[] bytes = readBytes(key);
        if (bytes == null) return null;
        int t = 0;
        int c = 4;
        for (int i = 0; i < c; ++i) {
            if (i >= bytes.length) break;
            t |= ((bytes[i] & 0xFF) << i * 8);
        }
        return t;
    }

    /**
     * long reading
     *
     * @param key
     * @return value, or null if absent
     */
    public Long getLong(String key) {
        byte[] bytes = readBytes(key);
        if (bytes == null) return null;
        long t = 0;
        int c = 8;
        for (int i = 0; i < c; ++i) {
            if (i >= bytes.length) break;
            t |= ((long) (bytes[i] & 0xFF)) << i * 8;
        }
        return t;
    }

    /**
     * string reading
     *
     * @param key
     * @return value, or null if absent
     */
    public String getString(String key) {
        byte[] bytes = readBytes(key);
        if (bytes == null) return null;
        // Uses the platform default charset, matching putString's getBytes().
        return new String(bytes);
    }

    private boolean storeBytes(String key, byte[] value, DataType type, long expire) {
        DbCacheRecord record = new DbCacheRecord();

        long current = System.currentTimeMillis();
        long t;
        // Zero or negative expiry means no expiry. Otherwise expire is a relative duration in
        // milliseconds: 60000 stores current time + 60000.
        if (expire > 0) {
            t = current + expire;
        } else {
            t = Long.MAX_VALUE;
        }

        record.key = this.namespace + "_" + key;
        record.category = this.namespace;
        record.updateTime = current;
        record.expireTime = t;

        record.dataType = type.value;
        record.value = value;
        // A negative return from save is treated as a failed write.
        long ret = ServiceRegistry.get(DbCacheTable.class).save(record);

        return ret >= 0;
    }

    /**
     * bytes reading
     *
     * @param key
     * @return bytes
     */
    public byte[] getBytes(String key) {
        return readBytes(key);
    }

    /**
     * boolean storing
     *
     * @param key
     * @return success or not
     */
    public boolean putBoolean(String key, Boolean value, int expire) {
        if (TextUtils.isEmpty(key) || value == null) return false;
        byte[] bytes = new byte[1];
        bytes[0] = (byte) (value ? 1 : 0);
        return storeBytes(key, bytes, DataType.BOOLEAN, expire);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        Boolean value = readBoolean(key);
        if (value != null)
            return value;
        return defaultValue;
    }

    public Boolean readBoolean(String key) {
        byte[] bytes = readBytes(key);
        if (bytes == null) return null;
        // Any nonzero byte reads as true, so data stored by other typed setters under this key
        // still yields a boolean.
        for (byte b : bytes) {
            if (b != 0)
                return true;
        }
        return false;
    }

    /**
     * int storing
     *
     * @param key
     * @return success or not
     */
    public boolean putInteger(String key, Integer value, int expire) {
        if (TextUtils.isEmpty(key) || value == null) return false;
        byte[] bytes = new byte[4];
        // Little-endian encode; 258 becomes {2,1,0,0}, the order getInteger expects.
        for (int i = 0; i < 4; ++i) bytes[i] = (byte) ((value >> i * 8) & 0xFF);
        return storeBytes(key, bytes, DataType.INTEGER, expire);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        Integer value = getInteger(key);
        if (value != null)
            return value;
        return defaultValue;
    }

    /**
     * store long value
     *
     * @param key
     * @return success or not
     */
    public boolean putLong(String key, Long value, int expire) {
        if (TextUtils.isEmpty(key) || value == null) return false;
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; ++i) bytes[i] = (byte) ((0xFF & (value >> i * 8)));
        return storeBytes(key, bytes, DataType.LONG, expire);
    }

    public long getLongOrDefault(String key, long defaultValue) {
        Long value = getLong(key);
        if (value != null)
            return value;
        return defaultValue;
    }

    /**
     * store float value
     *
     * @param key
     * @return success or not
     */
    public boolean putFloat(String key, Float value, int expire) {
        if (TextUtils.isEmpty(key) || value == null) return false;
        // Stores the raw IEEE bit pattern so getFloat restores the value exactly, NaN included.
        int t = Float.floatToIntBits(value);
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; ++i) bytes[i] = (byte) ((t >> i * 8) & 0xFF);
        return storeBytes(key, bytes, DataType.FLOAT, expire);
    }

    public float getFloatOrDefault(String key, float defaultValue) {
        Float value = getFloat(key);
        if (value != null)
            return value;
        return defaultValue;
    }

    /**
     * store double value
     *
     * @param key
     * @return success or not
     */
    public boolean putDouble(String key, Double value, int expire) {
        if (TextUtils.isEmpty(key) || value == null) return false;
        byte[] bytes = new byte[8];
        long t = Double.doubleToLongBits(value);
        for (int i = 0; i < 8; ++i) bytes[i] = (byte) ((0xFF & (t >> i * 8)));
        return storeBytes(key, bytes, DataType.DOUBLE, expire);
    }

    public double getDoubleOrDefault(String key, double defaultValue) {
        Double value = getDouble(key);
        if (value != null)
            return value;
        return defaultValue;
    }

    /**
     * store string value
     *
     * @param key
     * @return success or not
     */
    public boolean putString(String key, String value, int expire) {
        if (TextUtils.isEmpty(key) || value == null) return false;
        // Empty strings are allowed and stored as zero bytes; only null is rejected.
        return storeBytes(key, value.getBytes(), DataType.STRING, expire);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        String value = getString(key);
        if (value != null)
            return value;
        return defaultValue;
    }

    /**
     * store bytess without any extra operations
     *
     * @param key
     * @return success or not
     */
    public boolean putBytesWithExpiry(String key, byte[] value, int expire) {
        if (TextUtils.isEmpty(key) || value == null) return false;
        return storeBytes(key, value, DataType.BYTES, expire);
    }

    public byte[] getBytesOrDefault(String key,byte[] defaultValue) {
        byte[] value = getBytes(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    private String namespace;

    private static Map<String, SoftReference<CacheStore>> stores = new HashMap<String, SoftReference<CacheStore>>();

}

/*
 * Decodes fields by moving one ByteBuffer cursor forward. Each typed read first calls skipToTag,
 * which peeks heads through a duplicate buffer and steps over smaller tags; the read then consumes
 * the head and converts its body. Narrower encodings are widened to the requested type, so a short
 * read accepts the ZERO_TAG and BYTE forms that the writer picks for small values. Containers read
 * their count as an int at tag 0 and each element at tag 0 (map values at tag 1), recursing
 * through the same methods. Skipped fields cannot be revisited, so a struct's fields must be read
 * in rising tag order.
 */
package com.duowan.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads tagged fields in the JCE binary encoding written by JceOutputStream. Fields come in tag
 * order; a read looks ahead for its tag and skips fields with smaller (unknown) tags, so data
 * written by a newer schema still decodes. A missing field gives the default value unless it is
 * required.
 */
public class JceInputStream {
    /**
     * Shared cursor: all reads, including those made by a nested struct's readFrom, advance this
     * one position.
     */
    private ByteBuffer bs;
    /**
     * Charset for string bodies; readStringBody falls back to the platform default when the name
     * is unsupported.
     */
    protected String sServerEncoding = "UTF-8";

    /**
     * Type comes from the low 4 bits of the head byte; tag comes from the high 4 bits, or from the
     * extra byte.
     */
    public static class HeadData {
        public byte type;
        public int tag;

        public void clear() {
            type = 0;
            tag = 0;
        }
    }

    public JceInputStream(ByteBuffer bs) {
        this.bs = bs;
    }

    public JceInputStream(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    public JceInputStream(byte[] bs, int pos) {
        this.bs = ByteBuffer.wrap(bs);
        this.bs.position(pos);
    }

    public int setServerEncoding(String se) {
        sServerEncoding = se;
        return 0;
    }

    /**
     * Returns how many bytes the head took, so a caller that only peeked can skip exactly that
     * many. E.g. byte 0x32 gives tag 3, type 2 and length 1.
     */
    public static int readHead(HeadData hd, ByteBuffer bb) {
        byte b = bb.get();
        hd.type = (byte) (b & 15);
        hd.tag = ((b & (15 << 4)) >> 4);
        // A high nibble of 15 means the real tag is in the next byte, masked with 0xFF to keep it
        // in 0..255.
        if (hd.tag == 15) {
            hd.tag = bb.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    public void readHead(HeadData hd) {
        readHead(hd, bs);
    }

    /**
     * Reads through a duplicate, which shares the bytes but has its own position, so the main
     * cursor stays put.
     */
    private int peakHead(HeadData hd) {
        return readHead(hd, bs.duplicate());
    }

    private void skip(int len) {
        bs.position(bs.position() + len);
    }

    /**
     * Moves to the field with the given tag. Returns false, without consuming it, when the struct
     * ends or a larger tag comes first.
     */
    public boolean skipToTag(int tag) {
        // E.g. looking for tag 2 when tags 0, 1 and 3 follow: fields 0 and 1 are consumed, the
        // head of 3 is only peeked, and the false result leaves the cursor on it for a later read.
        try {
            HeadData hd = new HeadData();
            while (true) {
                int len = peakHead(hd);
                // The end marker is never consumed here; skipToStructEnd or the enclosing read
                // takes it.
                if (hd.type == JceStruct.STRUCT_END) {
                    return false;
                }
                // A larger tag means this field was not written, and the larger one stays unread.
                if (tag <= hd.tag) {
                    return tag == hd.tag;
                }
                // The head and body of a smaller, unknown tag are consumed before the next peek.
                skip(len);
                skipField(hd.type);
            }
        } catch (JceDecodeException e) {
        } catch (BufferUnderflowException e) {
        }
        // Malformed or truncated data ends here too, including running off a buffer with no end
        // marker. The caller then sees an absent field: optional reads return their default and
        // required ones throw "require field not exist".
        return false;
    }

    /**
     * Consumes heads and bodies up to and including this struct's STRUCT_END head. Nested
     * STRUCT_BEGIN bodies recurse through skipField, so an inner end marker is never taken for
     * this one.
     */
    public void skipToStructEnd() {
        HeadData hd = new HeadData();
        do {
            readHead(hd);
            skipField(hd.type);
        } while (hd.type != JceStruct.STRUCT_END);
    }

    /**
     * Skips one whole tagged field, head included; container skipping uses this for every element.
     */
    private void skipField() {
        HeadData hd = new HeadData();
        readHead(hd);
        skipField(hd.type);
    }

    /**
     * Advances past the body of a field whose head is already consumed; the widths match what
     * JceOutputStream writes for each type.
     */
    private void skipField(byte type) {
        switch (type) {
            case JceStruct.BYTE:
                skip(1);
                break;
            case JceStruct.SHORT:
                skip(2);
                break;
            case JceStruct.INT:
                skip(4);
                break;
            case JceStruct.LONG:
                skip(8);
                break;
            case JceStruct.FLOAT:
                skip(4);
                break;
            case JceStruct.DOUBLE:
                skip(8);
                break;
            case JceStruct.STRING1: {
                // The one-byte length is unsigned, e.g. a stored byte of -56 means 200 bytes.
                int len = bs.get();
                if (len < 0) {
                    len += 256;
                }
                skip(len);
                break;
            }
            case JceStruct.STRING4:
                skip(bs.getInt());
                break;
            case JceStruct.MAP: {
                // The count is an int field at tag 0, followed by 2 × count full fields, because
                // keys and values each carry their own head.
                int size = read(0, 0, true);
                for (int i = 0; i < size * 2; ++i) {
                    skipField();
                }
                break;
            }
            case JceStruct.LIST: {
                int size = read(0, 0, true);
                for (int i = 0; i < size; ++i) {
                    skipField();
                }
                break;
            }
            case JceStruct.SIMPLE_LIST: {
                // Layout is an inner BYTE head, a length field, then that many raw bytes.
                HeadData hd = new HeadData();
                readHead(hd);
                if (hd.type != JceStruct.BYTE) {
                    throw new JceDecodeException("skipField with invalid type, type value: " + type + ", " + hd.type);
                }
                int size = read(0, 0, true);
                skip(size);
                break;
            }
            case JceStruct.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            // Neither has a body: STRUCT_END is only a marker and ZERO_TAG stands for the value
            // zero.
            case JceStruct.STRUCT_END:
            case JceStruct.ZERO_TAG:
                break;
            default:
                throw new JceDecodeException("invalid type.");
        }
    }

    /**
     * These factories return the exception so that callers throw it at the point of failure.
     */
    private static JceDecodeException requireMissing() {
        return new JceDecodeException("require field not exist.");
    }

    private static JceDecodeException typeMismatch() {
        return new JceDecodeException("type mismatch.");
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        byte c = read((byte) 0x0, tag, isRequire);
        // Booleans travel as bytes, and any nonzero byte reads as true.
        return c != 0;
    }

    public char read(char c, int tag, boolean isRequire) {
        return (char) read((byte) c, tag, isRequire);
    }

    /**
     * Returns c unchanged when the field is absent and optional. ZERO_TAG carries no body and
     * means 0; wider types are rejected even when the value would fit, since the writer never
     * widens a byte.
     */
    public byte read(byte c, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    c = 0x0;
                    break;
                case JceStruct.BYTE:
                    c = bs.get();
                    break;
                default:
                    throw typeMismatch();
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return c;
    }

    /**
     * Accepts every form the writer may pick for a short: e.g. 100 arrives as BYTE and is
     * sign-extended, while 300 arrives as SHORT; INT or wider is a mismatch.
     */
    public short read(short n, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    n = 0;
                    break;
                case JceStruct.BYTE:
                    n = bs.get();
                    break;
                case JceStruct.SHORT:
                    n = bs.getShort();
                    break;
                default:
                    throw typeMismatch();
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return n;
    }

    /**
     * Same widening one step further: e.g. 40000 arrives as INT, while -5 arrives as BYTE.
     */
    public int read(int n, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    n = 0;
                    break;
                case JceStruct.BYTE:
                    n = bs.get();
                    break;
                case JceStruct.SHORT:
                    n = bs.getShort();
                    break;
                case JceStruct.INT:
                    n = bs.getInt();
                    break;
                default:
                    throw typeMismatch();
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return n;
    }

    /**
     * LONG appears only for values outside the int range, e.g. 5000000000; smaller values come in
     * the narrower forms.
     */
    public long read(long n, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    n = 0;
                    break;
                case JceStruct.BYTE:
                    n = bs.get();
                    break;
                case JceStruct.SHORT:
                    n = bs.getShort();
                    break;
                case JceStruct.INT:
                    n = bs.getInt();
                    break;
                case JceStruct.LONG:
                    n = bs.getLong();
                    break;
                default:
                    throw typeMismatch();
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return n;
    }

    /**
     * The writer never narrows floats, so only FLOAT or ZERO_TAG is accepted; integer types are
     * mismatches.
     */
    public float read(float n, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    n = 0;
                    break;
                case JceStruct.FLOAT:
                    n = bs.getFloat();
                    break;
                default:
                    throw typeMismatch();
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return n;
    }

    public double read(double n, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    n = 0;
                    break;
                // A FLOAT field is widened, so a value the sender wrote as float can be read as
                // double.
                case JceStruct.FLOAT:
                    n = bs.getFloat();
                    break;
                case JceStruct.DOUBLE:
                    n = bs.getDouble();
                    break;
                default:
                    throw typeMismatch();
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return n;
    }

    /**
     * Reads the length prefix, then decodes that many bytes. STRING1 lengths are unsigned
     * (0..255). STRING4 lengths are checked against MAX_STRING_LENGTH and for sign before the
     * array is allocated.
     */
    private String readStringBody(byte type) {
        int len;
        switch (type) {
            case JceStruct.STRING1:
                len = bs.get();
                if (len < 0) {
                    len += 256;
                }
                break;
            case JceStruct.STRING4:
                len = bs.getInt();
                if (len > JceStruct.MAX_STRING_LENGTH || len < 0) {
                    throw new JceDecodeException("String too long: " + len);
                }
                break;
            default:
                throw typeMismatch();
        }
        byte[] ss = new byte[len];
        // If fewer bytes remain than len, ByteBuffer.get throws BufferUnderflowException.
        bs.get(ss);
        try {
            return new String(ss, sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            return new String(ss);
        }
    }

    /**
     * Returns null when the field is absent and optional, whereas read(String, ...) returns the
     * default it was given.
     */
    public String readString(int tag, boolean isRequire) {
        String s = null;
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            s = readStringBody(hd.type);
        } else if (isRequire) {
            throw requireMissing();
        }
        return s;
    }

    public String read(String s, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            s = readStringBody(hd.type);
        } else if (isRequire) {
            throw requireMissing();
        }
        return s;
    }

    /**
     * Reads a map; the first entry of the prototype gives the key and value types. An empty or
     * null prototype gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public <K, V> HashMap<K, V> readMap(Map<K, V> m, int tag, boolean isRequire) {
        // An absent optional map gives this empty map rather than null.
        HashMap<K, V> mr = new HashMap<K, V>();
        // With no prototype entry, nothing is consumed; the field stays in the stream and a later
        // skipToTag steps over it.
        if (m == null || m.isEmpty()) {
            return mr;
        }
        Map.Entry<K, V> en = m.entrySet().iterator().next();
        K mk = en.getKey();
        V mv = en.getValue();
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.MAP: {
                    // Each entry has its key at tag 0 and its value at tag 1, decoded by
                    // read(Object) from the prototype's key and value.
                    int size = read(0, 0, true);
                    if (size < 0) {
                        throw new JceDecodeException("size invalid: " + size);
                    }
                    for (int i = 0; i < size; ++i) {
                        K k = (K) read(mk, 0, true);
                        V v = (V) read(mv, 1, true);
                        // A repeated key replaces the earlier value.
                        mr.put(k, v);
                    }
                    break;
                }
                default:
                    throw typeMismatch();
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return mr;
    }

    private int readListSize() {
        int size = read(0, 0, true);
        // Rejected before any array is allocated, which would otherwise fail on a negative size.
        if (size < 0) {
            throw new JceDecodeException("size invalid: " + size);
        }
        return size;
    }

    /**
     * Primitive arrays accept only the LIST form and return a new array sized from the stream, or
     * null when the field is absent and optional.
     */
    public boolean[] read(boolean[] l, int tag, boolean isRequire) {
        boolean[] lr = null;
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.LIST) {
                throw typeMismatch();
            }
            int size = readListSize();
            lr = new boolean[size];
            for (int i = 0; i < size; ++i) {
                lr[i] = read(false, 0, true);
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return lr;
    }

    public byte[] read(byte[] l, int tag, boolean isRequire) {
        byte[] lr = null;
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            // Accepts both the compact SIMPLE_LIST form the writer uses for byte[] and a LIST of
            // individually tagged bytes.
            switch (hd.type) {
                case JceStruct.SIMPLE_LIST: {
                    HeadData hh = new HeadData();
                    readHead(hh);
                    // The inner head must declare BYTE elements; its tag is not checked.
                    if (hh.type != JceStruct.BYTE) {
                        throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type + ", " + hh.type);
                    }
                    int size = read(0, 0, true);
                    if (size < 0) {
                        throw new JceDecodeException("invalid size, tag: " + tag + ", type: " + hd.type + ", " + hh.type + ", size: " + size);
                    }
                    lr = new byte[size];
                    // Copies size raw bytes straight from the buffer.
                    bs.get(lr);
                    break;
                }
                case JceStruct.LIST: {
                    int size = readListSize();
                    lr = new byte[size];
                    for (int i = 0; i < size; ++i) {
                        lr[i] = read((byte) 0, 0, true);
                    }
                    break;
                }
                default:
                    throw typeMismatch();
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return lr;
    }

    public short[] read(short[] l, int tag, boolean isRequire) {
        short[] lr = null;
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.LIST) {
                throw typeMismatch();
            }
            int size = readListSize();
            lr = new short[size];
            for (int i = 0; i < size; ++i) {
                lr[i] = read((short) 0, 0, true);
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return lr;
    }

    public int[] read(int[] l, int tag, boolean isRequire) {
        int[] lr = null;
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.LIST) {
                throw typeMismatch();
            }
            int size = readListSize();
            lr = new int[size];
            for (int i = 0; i < size; ++i) {
                lr[i] = read(0, 0, true);
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return lr;
    }

    public long[] read(long[] l, int tag, boolean isRequire) {
        long[] lr = null;
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.LIST) {
                throw typeMismatch();
            }
            int size = readListSize();
            lr = new long[size];
            for (int i = 0; i < size; ++i) {
                lr[i] = read(0L, 0, true);
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return lr;
    }

    public float[] read(float[] l, int tag, boolean isRequire) {
        float[] lr = null;
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.LIST) {
                throw typeMismatch();
            }
            int size = readListSize();
            lr = new float[size];
            for (int i = 0; i < size; ++i) {
                lr[i] = read(0f, 0, true);
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return lr;
    }

    public double[] read(double[] l, int tag, boolean isRequire) {
        double[] lr = null;
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.LIST) {
                throw typeMismatch();
            }
            int size = readListSize();
            lr = new double[size];
            for (int i = 0; i < size; ++i) {
                lr[i] = read(0d, 0, true);
            }
        } else if (isRequire) {
            throw requireMissing();
        }
        return lr;
    }

    /**
     * Reads a list of values of the prototype element's class; null when the field is absent.
     */
    @SuppressWarnings("unchecked")
    private <T> T[] readArrayImpl(T mt, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.LIST) {
                throw typeMismatch();
            }
            int size = readListSize();
            // The component type is the prototype's run-time class, e.g. a String prototype gives
            // String[]; every element is decoded by read(Object) with that same prototype.
            T[] lr = (T[]) Array.newInstance(mt.getClass(), size);
            for (int i = 0; i < size; ++i) {
                lr[i] = (T) read(mt, 0, true);
            }
            return lr;
        } else if (isRequire) {
            throw requireMissing();
        }
        return null;
    }

    public <T> T[] read(T[] l, int tag, boolean isRequire) {
        // Unlike readMap and readArray, an empty or null prototype is an error here because no
        // element class can be found.
        if (l == null || l.length == 0) {
            throw new JceDecodeException("unable to get type of key and value.");
        }
        return readArrayImpl(l[0], tag, isRequire);
    }

    /**
     * Reads a list; the first element of the prototype gives the element type. An empty or null
     * prototype gives an empty list.
     */
    public <T> List<T> readArray(List<T> l, int tag, boolean isRequire) {
        if (l == null || l.isEmpty()) {
            return new ArrayList<T>();
        }
        T[] tt = readArrayImpl(l.get(0), tag, isRequire);
        // An absent optional field gives null, even though an empty prototype gives an empty list.
        if (tt == null) {
            return null;
        }
        ArrayList<T> ll = new ArrayList<T>(tt.length);
        for (T t : tt) {
            ll.add(t);
        }
        return ll;
    }

    /**
     * Reads a struct into a new instance of the prototype's class, so a shared prototype is left
     * untouched.
     */
    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        JceStruct ref = null;
        if (skipToTag(tag)) {
            try {
                // The prototype only supplies its class; a fresh instance comes from the
                // no-argument constructor, and any reflection failure is rethrown as
                // JceDecodeException.
                ref = o.getClass().newInstance();
            } catch (Exception e) {
                throw new JceDecodeException(e.getMessage());
            }
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.STRUCT_BEGIN) {
                throw typeMismatch();
            }
            // readFrom reads the fields it knows from this same stream. skipToStructEnd then drops
            // the unread fields and the end marker, leaving the cursor at the enclosing struct's
            // next field.
            ref.readFrom(this);
            skipToStructEnd();
        } else if (isRequire) {
            throw requireMissing();
        }
        return ref;
    }

    /**
     * Reads a value of the prototype's run-time type; lists and maps come back as ArrayList and
     * HashMap.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Object read(T o, int tag, boolean isRequire) {
        // Numbers use a zero default, so an absent optional field yields a boxed 0 or false, not
        // the prototype's value. Primitive arrays pass null because their overloads need no
        // element; Object[] passes the prototype so its first element's class can be used.
        if (o instanceof Byte) {
            return Byte.valueOf(read((byte) 0x0, tag, isRequire));
        } else if (o instanceof Boolean) {
            return Boolean.valueOf(read(false, tag, isRequire));
        } else if (o instanceof Short) {
            return Short.valueOf(read((short) 0, tag, isRequire));
        } else if (o instanceof Integer) {
            return Integer.valueOf(read(0, tag, isRequire));
        } else if (o instanceof Long) {
            return Long.valueOf(read((long) 0, tag, isRequire));
        } else if (o instanceof Float) {
            return Float.valueOf(read((float) 0, tag, isRequire));
        } else if (o instanceof Double) {
            return Double.valueOf(read((double) 0, tag, isRequire));
        } else if (o instanceof String) {
            return readString(tag, isRequire);
        } else if (o instanceof Map) {
            return readMap((Map) o, tag, isRequire);
        } else if (o instanceof List) {
            return readArray((List) o, tag, isRequire);
        } else if (o instanceof JceStruct) {
            return read((JceStruct) o, tag, isRequire);
        } else if (o instanceof byte[]) {
            return read((byte[]) null, tag, isRequire);
        } else if (o instanceof boolean[]) {
            return read((boolean[]) null, tag, isRequire);
        } else if (o instanceof short[]) {
            return read((short[]) null, tag, isRequire);
        } else if (o instanceof int[]) {
            return read((int[]) null, tag, isRequire);
        } else if (o instanceof long[]) {
            return read((long[]) null, tag, isRequire);
        } else if (o instanceof float[]) {
            return read((float[]) null, tag, isRequire);
        } else if (o instanceof double[]) {
            return read((double[]) null, tag, isRequire);
        } else if (o instanceof Object[]) {
            return read((Object[]) o, tag, isRequire);
        } else {
            throw new JceDecodeException("read object error: unsupport type.");
        }
    }
}

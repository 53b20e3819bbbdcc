/*
 * Encodes values into a growable heap ByteBuffer: every write reserves room, emits a head through
 * writeHead, then writes the body. Integer writes delegate from long to int to short to byte while
 * the value fits. Containers write a head, their size as an int at tag 0, and each element at tag
 * 0 (map values at tag 1) through write(Object), which picks the overload by run-time type.
 * toByteArray returns everything written up to the current position.
 */
package com.duowan.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes tagged fields in the JCE binary encoding (big-endian). Each field starts with a head:
 * type in the low 4 bits and tag in the high 4 bits, or 0xF0|type followed by a tag byte when the
 * tag is 15 or more. Integers take the smallest width that holds the value, and zero takes no
 * bytes at all (ZERO_TAG).
 */
public class JceOutputStream {
    /**
     * getByteBuffer hands out the current buffer, which a later reserve may replace with a larger
     * one.
     */
    private ByteBuffer bs;
    /**
     * Every packet of the app is sent as UTF-8 (UniPacket.setEncodeName), so nested structs packed
     * on their own use the same charset.
     */
    protected String sServerEncoding = "UTF-8";

    public JceOutputStream(int capacity) {
        bs = ByteBuffer.allocate(capacity);
    }

    public JceOutputStream() {
        this(128);
    }

    public int setServerEncoding(String se) {
        sServerEncoding = se;
        return 0;
    }

    public ByteBuffer getByteBuffer() {
        return bs;
    }

    public byte[] toByteArray() {
        byte[] newBytes = new byte[bs.position()];
        // Copies bytes 0..position out of the backing array, so it can be called again while
        // writing continues.
        System.arraycopy(bs.array(), 0, newBytes, 0, bs.position());
        return newBytes;
    }

    public void reserve(int len) {
        if (bs.remaining() < len) {
            // E.g. capacity 128, position 126, reserve(6): only 2 bytes remain, so a 268-byte
            // buffer takes over, holding the old bytes and positioned after them.
            int n = (bs.capacity() + len) * 2;
            ByteBuffer nbs = ByteBuffer.allocate(n);
            nbs.put(bs.array(), 0, bs.position());
            bs = nbs;
        }
    }

    public void writeHead(byte type, int tag) {
        // E.g. tag 3 becomes the single byte (3 << 4) | type; tag 20 becomes 0xF0 | type followed
        // by 20; 256 and above cannot be encoded.
        if (tag < 15) {
            reserve(1);
            bs.put((byte) (type | (tag << 4)));
        } else if (tag < 256) {
            reserve(2);
            bs.put((byte) (type | (15 << 4)));
            bs.put((byte) tag);
        } else {
            throw new JceEncodeException("tag is too large: " + tag);
        }
    }

    public void write(boolean b, int tag) {
        // true is written as byte 1; false becomes a ZERO_TAG head with no body.
        write((byte) (b ? 0x01 : 0), tag);
    }

    public void write(byte b, int tag) {
        // Room for a 2-byte head plus one value byte.
        reserve(3);
        if (b == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else {
            writeHead(JceStruct.BYTE, tag);
            bs.put(b);
        }
    }

    public void write(short n, int tag) {
        reserve(4);
        // E.g. 100 takes one head byte and one value byte, while 300 needs SHORT with 2 value
        // bytes.
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else {
            writeHead(JceStruct.SHORT, tag);
            bs.putShort(n);
        }
    }

    public void write(int n, int tag) {
        reserve(6);
        // E.g. 40000 is outside the short range and is written as INT; -5 ends up as BYTE.
        if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            write((short) n, tag);
        } else {
            writeHead(JceStruct.INT, tag);
            bs.putInt(n);
        }
    }

    public void write(long n, int tag) {
        reserve(10);
        // E.g. 5000000000 needs LONG; 7L ends up as BYTE.
        if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            write((int) n, tag);
        } else {
            writeHead(JceStruct.LONG, tag);
            bs.putLong(n);
        }
    }

    public void write(float n, int tag) {
        reserve(6);
        // Floats and doubles always use their full width; 0.0 is not shortened to ZERO_TAG.
        writeHead(JceStruct.FLOAT, tag);
        bs.putFloat(n);
    }

    public void write(double n, int tag) {
        reserve(10);
        writeHead(JceStruct.DOUBLE, tag);
        bs.putDouble(n);
    }

    public void write(String s, int tag) {
        byte[] by;
        // The length is counted in encoded bytes, not chars, and an unsupported charset name falls
        // back to the platform default.
        try {
            by = s.getBytes(sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            by = s.getBytes();
        }
        reserve(10 + by.length);
        // Up to 255 bytes fit STRING1's one-byte length; 256 bytes switch to STRING4 with a 4-byte
        // length.
        if (by.length > 255) {
            writeHead(JceStruct.STRING4, tag);
            bs.putInt(by.length);
        } else {
            writeHead(JceStruct.STRING1, tag);
            bs.put((byte) by.length);
        }
        bs.put(by);
    }

    public <K, V> void write(Map<K, V> m, int tag) {
        reserve(8);
        writeHead(JceStruct.MAP, tag);
        // A null map is written as an empty one. Entries follow the map's iteration order, each
        // with its key at tag 0 and its value at tag 1.
        write(m == null ? 0 : m.size(), 0);
        if (m != null) {
            for (Map.Entry<K, V> en : m.entrySet()) {
                write(en.getKey(), 0);
                write(en.getValue(), 1);
            }
        }
    }

    public void write(boolean[] l, int tag) {
        reserve(8);
        writeHead(JceStruct.LIST, tag);
        write(l.length, 0);
        for (boolean e : l) {
            write(e, 0);
        }
    }

    public void write(byte[] l, int tag) {
        reserve(8 + l.length);
        // The compact form JceInputStream expects: an inner BYTE head at tag 0 with no value, the
        // length, then the raw bytes.
        writeHead(JceStruct.SIMPLE_LIST, tag);
        writeHead(JceStruct.BYTE, 0);
        write(l.length, 0);
        bs.put(l);
    }

    public void write(short[] l, int tag) {
        reserve(8);
        writeHead(JceStruct.LIST, tag);
        write(l.length, 0);
        for (short e : l) {
            write(e, 0);
        }
    }

    public void write(int[] l, int tag) {
        reserve(8);
        writeHead(JceStruct.LIST, tag);
        write(l.length, 0);
        for (int e : l) {
            write(e, 0);
        }
    }

    public void write(long[] l, int tag) {
        reserve(8);
        writeHead(JceStruct.LIST, tag);
        write(l.length, 0);
        for (long e : l) {
            write(e, 0);
        }
    }

    public void write(float[] l, int tag) {
        reserve(8);
        writeHead(JceStruct.LIST, tag);
        write(l.length, 0);
        for (float e : l) {
            write(e, 0);
        }
    }

    public void write(double[] l, int tag) {
        reserve(8);
        writeHead(JceStruct.LIST, tag);
        write(l.length, 0);
        for (double e : l) {
            write(e, 0);
        }
    }

    public <T> void write(T[] l, int tag) {
        reserve(8);
        writeHead(JceStruct.LIST, tag);
        write(l.length, 0);
        for (T e : l) {
            // Each element goes through write(Object), so its run-time class picks the encoding.
            write(e, 0);
        }
    }

    public <T> void write(Collection<T> l, int tag) {
        reserve(8);
        writeHead(JceStruct.LIST, tag);
        // A null collection is written as an empty list.
        write(l == null ? 0 : l.size(), 0);
        if (l != null) {
            for (T e : l) {
                write(e, 0);
            }
        }
    }

    public void write(JceStruct o, int tag) {
        reserve(2);
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        // writeTo emits the struct's fields with their own tags, and the STRUCT_END head, always
        // at tag 0, closes them.
        o.writeTo(this);
        reserve(2);
        writeHead(JceStruct.STRUCT_END, 0);
    }

    public void write(Byte o, int tag) {
        write(o.byteValue(), tag);
    }

    public void write(Boolean o, int tag) {
        write(o.booleanValue(), tag);
    }

    public void write(Short o, int tag) {
        write(o.shortValue(), tag);
    }

    public void write(Integer o, int tag) {
        write(o.intValue(), tag);
    }

    public void write(Long o, int tag) {
        write(o.longValue(), tag);
    }

    public void write(Float o, int tag) {
        write(o.floatValue(), tag);
    }

    public void write(Double o, int tag) {
        write(o.doubleValue(), tag);
    }

    /**
     * Writes a value whose type is known only at run time, such as a map entry, a list element or
     * a WUP attribute.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void write(Object o, int tag) {
        // Test order matters: wrappers first, then byte[] and each primitive array type before the
        // final Object[] cast; null falls through to the exception.
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof Map) {
            write((Map) o, tag);
        } else if (o instanceof Collection) {
            write((Collection) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof boolean[]) {
            write((boolean[]) o, tag);
        } else if (o instanceof short[]) {
            write((short[]) o, tag);
        } else if (o instanceof int[]) {
            write((int[]) o, tag);
        } else if (o instanceof long[]) {
            write((long[]) o, tag);
        } else if (o instanceof float[]) {
            write((float[]) o, tag);
        } else if (o instanceof double[]) {
            write((double[]) o, tag);
        } else if (o != null && o.getClass().isArray()) {
            write((Object[]) o, tag);
        } else {
            throw new JceEncodeException("write object error: unsupport type. "
                    + (o == null ? "null" : o.getClass().getName()));
        }
    }
}

/*
 * Builds a text dump in one shared StringBuilder: every display call writes lines indented by
 * _level tabs, optionally prefixed with a field name, and returns this so calls chain. Containers
 * write their size and an opening bracket on the field's line. They then hand each element to a
 * new displayer one level deeper (two levels for map keys and values) and close the bracket at
 * their own level. The generic display(T) picks the typed overload from the run-time class, which
 * is how elements of unknown type get the right format.
 */
package com.duowan.taf.jce;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Writes a readable, indented dump of struct fields into a StringBuilder, one field per line as
 * "name: value".
 */
public class JceDisplayer {
    /**
     * Shared with every child displayer and with nested structs, so text appears exactly in call
     * order.
     */
    private StringBuilder sb;
    /**
     * Number of leading tabs per line; child displayers use _level + 1 or _level + 2.
     */
    private int _level = 0;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this._level = level;
    }

    public JceDisplayer(StringBuilder sb) {
        this.sb = sb;
    }

    /**
     * Container elements pass a null name, so only the tabs appear before them.
     */
    private void ps(String fieldName) {
        for (int i = 0; i < _level; ++i) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
    }

    public JceDisplayer display(boolean b, String fieldName) {
        ps(fieldName);
        // Booleans print as T or F rather than true or false.
        sb.append(b ? 'T' : 'F').append('\n');
        return this;
    }

    public JceDisplayer display(byte n, String fieldName) {
        ps(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(char n, String fieldName) {
        ps(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(short n, String fieldName) {
        ps(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(int n, String fieldName) {
        ps(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(long n, String fieldName) {
        ps(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(float n, String fieldName) {
        ps(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(double n, String fieldName) {
        ps(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(String s, String fieldName) {
        ps(fieldName);
        if (null == s) {
            sb.append("null").append('\n');
        } else {
            sb.append(s).append('\n');
        }
        return this;
    }

    public JceDisplayer display(byte[] v, String fieldName) {
        ps(fieldName);
        if (null == v) {
            sb.append("null").append('\n');
            return this;
        }
        if (v.length == 0) {
            sb.append(v.length).append(", []").append('\n');
            return this;
        }
        // Each byte goes on its own line one level deeper as a signed decimal, e.g. field b = {1,
        // -2} at level 0 gives "b: 2, [", "\t1", "\t-2", "]".
        sb.append(v.length).append(", [").append('\n');
        JceDisplayer jd = new JceDisplayer(sb, _level + 1);
        for (byte o : v) {
            jd.display(o, null);
        }
        // The closing bracket goes through the char overload with no name, so it lines up with the
        // field's own indentation.
        display(']', null);
        return this;
    }

    public <K, V> JceDisplayer display(Map<K, V> m, String fieldName) {
        ps(fieldName);
        if (null == m) {
            sb.append("null").append('\n');
            return this;
        }
        if (m.isEmpty()) {
            sb.append(m.size()).append(", {}").append('\n');
            return this;
        }
        // E.g. map {7: "x"} named m at level 0 gives "m: 1, {", "\t(", "\t\t7", "\t\tx", "\t)",
        // "}".
        sb.append(m.size()).append(", {").append('\n');
        // jd1 writes the parentheses around each entry; jd, one level further in, writes the key
        // line and then the value line.
        JceDisplayer jd1 = new JceDisplayer(sb, _level + 1);
        JceDisplayer jd = new JceDisplayer(sb, _level + 2);
        for (Map.Entry<K, V> en : m.entrySet()) {
            jd1.display('(', null);
            jd.display(en.getKey(), null);
            jd.display(en.getValue(), null);
            jd1.display(')', null);
        }
        display('}', null);
        return this;
    }

    public <T> JceDisplayer display(T[] v, String fieldName) {
        ps(fieldName);
        if (null == v) {
            sb.append("null").append('\n');
            return this;
        }
        if (v.length == 0) {
            sb.append(v.length).append(", []").append('\n');
            return this;
        }
        sb.append(v.length).append(", [").append('\n');
        JceDisplayer jd = new JceDisplayer(sb, _level + 1);
        // Each element goes through the generic display, so it is formatted by its own run-time
        // type.
        for (T o : v) {
            jd.display(o, null);
        }
        display(']', null);
        return this;
    }

    public <T> JceDisplayer display(Collection<T> v, String fieldName) {
        // Null is handled here because toArray needs a collection; the array overload then gives
        // collections the same layout as arrays.
        if (null == v) {
            ps(fieldName);
            sb.append("null").append('\n');
            return this;
        }
        return display(v.toArray(), fieldName);
    }

    public JceDisplayer display(JceStruct v, String fieldName) {
        display('{', fieldName);
        if (null == v) {
            sb.append('\t').append("null");
        } else {
            // The struct writes its own fields into the same builder one level deeper, between
            // braces written at this level.
            v.display(sb, _level + 1);
        }
        display('}', null);
        return this;
    }

    /**
     * Shows a value whose type is known only at run time (map entries, list elements).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> JceDisplayer display(T o, String fieldName) {
        if (null == o) {
            ps(fieldName);
            sb.append("null").append('\n');
        } else if (o instanceof Byte) {
            display(((Byte) o).byteValue(), fieldName);
        } else if (o instanceof Boolean) {
            display(((Boolean) o).booleanValue(), fieldName);
        } else if (o instanceof Short) {
            display(((Short) o).shortValue(), fieldName);
        } else if (o instanceof Integer) {
            display(((Integer) o).intValue(), fieldName);
        } else if (o instanceof Long) {
            display(((Long) o).longValue(), fieldName);
        } else if (o instanceof Float) {
            display(((Float) o).floatValue(), fieldName);
        } else if (o instanceof Double) {
            display(((Double) o).doubleValue(), fieldName);
        } else if (o instanceof Character) {
            display(((Character) o).charValue(), fieldName);
        } else if (o instanceof String) {
            display((String) o, fieldName);
        } else if (o instanceof Map) {
            display((Map) o, fieldName);
        } else if (o instanceof Collection) {
            display((Collection) o, fieldName);
        } else if (o instanceof JceStruct) {
            display((JceStruct) o, fieldName);
        } else if (o instanceof byte[]) {
            display((byte[]) o, fieldName);
        } else if (o instanceof Object[]) {
            display((Object[]) o, fieldName);
        } else if (o.getClass().isArray()) {
            // E.g. int[]{1, 2} is boxed into an Object[] of two Integers, which are then shown as
            // "\t1" and "\t2".
            int n = Array.getLength(o);
            Object[] boxed = new Object[n];
            for (int i = 0; i < n; i++) {
                boxed[i] = Array.get(o, i);
            }
            display(boxed, fieldName);
        } else {
            // Any other class, such as a type that is not a JceStruct, is rejected.
            throw new IllegalArgumentException("write object error: unsupport type.");
        }
        return this;
    }
}

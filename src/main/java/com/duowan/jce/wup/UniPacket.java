/*
 * Builds and parses packets. When building, put encodes each value into _newData at once; encode
 * then packs that map into the envelope's sBuffer, writes the envelope and adds the length prefix.
 * When parsing, decode reads the envelope after the prefix, checks the version and replaces
 * _newData with the map from sBuffer, which getByClass then decodes by name. The encoding name
 * applies to every stream, so it must be set before put or decode.
 */
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceDecodeException;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * One WUP packet: a RequestPacket envelope (servant, function, request id) whose sBuffer holds
 * named attributes, each JCE-encoded at tag 0 (version 3: a JCE map of name to bytes). On the wire
 * the packet is a 4-byte big-endian length, counting those 4 bytes, followed by the envelope. A
 * reply carries the function's return code under the empty name "".
 */
public class UniPacket {
    private static final int VERSION3 = 3;

    private final RequestPacket _package = new RequestPacket();
    /**
     * Maps each name to its encoded value; values stay encoded until getByClass asks for them with
     * a type.
     */
    private HashMap<String, byte[]> _newData = new HashMap<String, byte[]>();
    private String encodeName = "UTF-8";

    public UniPacket() {
        _package.iVersion = VERSION3;
    }

    public void useVersion3() {
        _package.iVersion = VERSION3;
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public void setServantName(String servantName) {
        _package.sServantName = servantName;
    }

    public void setFuncName(String funcName) {
        _package.sFuncName = funcName;
    }

    public void setRequestId(int requestId) {
        _package.iRequestId = requestId;
    }

    public int getRequestId() {
        return _package.iRequestId;
    }

    /**
     * Stores a JCE value (struct, list, map, string, number, bytes) under a name; a repeated name
     * replaces the earlier value.
     */
    public <T> void put(String name, T t) {
        if (name == null) {
            throw new IllegalArgumentException("put key can not is null");
        }
        if (t == null) {
            throw new IllegalArgumentException("put value can not is null");
        }
        JceOutputStream out = new JceOutputStream();
        // Strings are written with the current encoding at this point, so a later setEncodeName
        // doesn't change values already put.
        out.setServerEncoding(encodeName);
        out.write(t, 0);
        _newData.put(name, out.toByteArray());
    }

    /**
     * Decodes the value stored under a name as the prototype's type (a struct gives a new
     * instance of its class); null when the name is absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T proto) {
        byte[] data = _newData.get(name);
        if (data == null) {
            return null;
        }
        // Each value has its own byte array, so tag 0 is read from the start of it.
        JceInputStream is = new JceInputStream(data);
        is.setServerEncoding(encodeName);
        return (T) is.read(proto, 0, true);
    }

    public byte[] encode() {
        // RequestPacket.readFrom requires both names, so null becomes an empty string rather than
        // being left out.
        if (_package.sServantName == null) {
            _package.sServantName = "";
        }
        if (_package.sFuncName == null) {
            _package.sFuncName = "";
        }
        JceOutputStream os = new JceOutputStream(0);
        os.setServerEncoding(encodeName);
        // First pass: the attribute map becomes the bytes of sBuffer. Second pass: the envelope is
        // written with that buffer inside it.
        os.write(_newData, 0);
        _package.sBuffer = os.toByteArray();

        os = new JceOutputStream(0);
        os.setServerEncoding(encodeName);
        _package.writeTo(os);
        byte[] body = os.toByteArray();
        ByteBuffer buf = ByteBuffer.allocate(body.length + 4);
        // The prefix counts itself: a 96-byte envelope is sent as 100 bytes, starting with the int
        // 100.
        buf.putInt(body.length + 4).put(body);
        return buf.array();
    }

    /**
     * Reads a whole packet, length prefix included.
     */
    public void decode(byte[] buffer) {
        if (buffer.length < 4) {
            throw new IllegalArgumentException("decode package must include size head");
        }
        // Reading starts right after the 4-byte length.
        JceInputStream is = new JceInputStream(buffer, 4);
        is.setServerEncoding(encodeName);
        _package.readFrom(is);
        // Only version 3 envelopes carry the attribute map this class reads.
        if (_package.iVersion != VERSION3) {
            throw new JceDecodeException("unsupported wup version: " + _package.iVersion);
        }
        is = new JceInputStream(_package.sBuffer);
        is.setServerEncoding(encodeName);
        HashMap<String, byte[]> proto = new HashMap<String, byte[]>();
        // Only a prototype, giving readMap the String-to-bytes types.
        proto.put("", new byte[0]);
        // Replaces the map rather than merging into it, so values put before decode are gone.
        _newData = is.readMap(proto, 0, false);
    }
}

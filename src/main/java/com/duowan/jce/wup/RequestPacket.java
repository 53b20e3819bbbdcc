/*
 * Serialises the envelope as ten JCE fields tagged 1 to 10 in declaration order. writeTo and
 * readFrom must keep the same tag for each field, or a peer reads values into the wrong fields.
 * Every field is read with the required flag set, so a packet missing any tag fails to decode.
 */
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * The TAF request/response envelope that a UniPacket carries: who is called (servant, function),
 * the request id that matches a reply to its request, and the JCE-encoded attributes in sBuffer.
 */
public class RequestPacket extends JceStruct {
    public short iVersion = 0;
    public byte cPacketType = 0;
    public int iMessageType = 0;
    public int iRequestId = 0;
    public String sServantName = null;
    public String sFuncName = null;
    public byte[] sBuffer;
    public int iTimeout = 0;
    public Map<String, String> context;
    public Map<String, String> status;

    /**
     * Only a type prototype for readMap, giving String keys and values. It is built once and
     * shared by both maps and by all instances.
     */
    private static Map<String, String> cache_map;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iVersion, 1);
        os.write(cPacketType, 2);
        os.write(iMessageType, 3);
        os.write(iRequestId, 4);
        os.write(sServantName, 5);
        os.write(sFuncName, 6);
        os.write(sBuffer, 7);
        os.write(iTimeout, 8);
        os.write(context, 9);
        os.write(status, 10);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        iVersion = is.read(iVersion, 1, true);
        cPacketType = is.read(cPacketType, 2, true);
        iMessageType = is.read(iMessageType, 3, true);
        iRequestId = is.read(iRequestId, 4, true);
        sServantName = is.readString(5, true);
        sFuncName = is.readString(6, true);
        // A null prototype still selects the byte-array read.
        sBuffer = is.read((byte[]) null, 7, true);
        iTimeout = is.read(iTimeout, 8, true);
        if (cache_map == null) {
            cache_map = new HashMap<String, String>();
            cache_map.put("", "");
        }
        context = is.readMap(cache_map, 9, true);
        status = is.readMap(cache_map, 10, true);
    }
}

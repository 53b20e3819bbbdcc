/*
 * Builds a UniPacket, encodes it, and reads the bytes back two ways. The first is by hand: a
 * four-byte big-endian length followed by a JCE RequestPacket. The second is through
 * UniPacket.decode. The second test covers three refusals: input too short for the length head, a
 * header whose version is not 3, and a null value given to put.
 */
package com.duowan.jce.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.duowan.bi.wup.ZB.UserId;
import com.duowan.taf.jce.JceDecodeException;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;

import org.junit.Test;

import java.nio.ByteBuffer;

/** The WUP packet: a length-prefixed RequestPacket whose buffer holds the named values. */
public class UniPacketTest {

    @Test
    public void encodedPacketCarriesItsHeaderAndNamedValues() {
        UniPacket out = new UniPacket();
        out.setServantName("zbui");
        out.setFuncName("getMomentList");
        out.setRequestId(17);
        out.put("tReq", new UserId(99L, "1.0", "", "tok", null));
        out.put("sNote", "first");
        out.put("sNote", "second");          // a repeated name replaces the value
        byte[] bytes = out.encode();

        // ByteBuffer reads big-endian by default. The leading int counts the whole packet, its own
        // four bytes included, so it equals the array length.
        assertEquals(bytes.length, ByteBuffer.wrap(bytes).getInt());
        RequestPacket header = new RequestPacket();
        // Reading starts at offset 4, just past the length head.
        header.readFrom(new JceInputStream(bytes, 4));
        assertEquals(3, header.iVersion);
        assertEquals("zbui", header.sServantName);
        assertEquals("getMomentList", header.sFuncName);
        assertEquals(17, header.iRequestId);

        UniPacket in = new UniPacket();
        in.decode(bytes);
        assertEquals(17, in.getRequestId());
        // getByClass needs a prototype to know which type to decode. For a name that was never put
        // it returns null, not the prototype.
        UserId id = in.getByClass("tReq", new UserId());
        assertEquals(99L, id.lUid);
        assertEquals("tok", id.sAccessToken);
        assertEquals("second", in.getByClass("sNote", ""));
        assertNull(in.getByClass("absent", ""));
    }

    @Test
    public void badPacketsAreRejected() {
        try {
            // Three bytes cannot hold the four-byte length, so decode fails before any JCE parsing
            // starts.
            new UniPacket().decode(new byte[]{0, 0, 4});
            fail("no size head");
        } catch (IllegalArgumentException expected) {
        }

        RequestPacket old = new RequestPacket();
        old.iVersion = 2;
        old.sServantName = "s";
        old.sFuncName = "f";
        old.sBuffer = new byte[0];
        JceOutputStream os = new JceOutputStream();
        old.writeTo(os);
        byte[] body = os.toByteArray();
        // The length head is written as body length plus 4, just as encode writes it. That leaves
        // version 2 in the header as the only reason for the decode failure.
        byte[] packet = ByteBuffer.allocate(body.length + 4).putInt(body.length + 4).put(body).array();
        try {
            new UniPacket().decode(packet);
            fail("version 2 is not spoken");
        } catch (JceDecodeException expected) {
        }

        try {
            new UniPacket().put("k", null);
            fail("null value");
        } catch (IllegalArgumentException expected) {
        }
    }
}

/*
 * Round-trips values through JceOutputStream and JceInputStream, a tagged binary encoding in which
 * every value is written under a numeric tag and read back by that tag. The first test mixes
 * nested structs, a list, a map and integers of several widths. The second writes a struct with
 * extra tags and reads it as UserId, to show that unknown tags are skipped. The third covers
 * absent tags and tags that hold a different type. Readers take prototype values, such as a fresh
 * struct, a one-element list or a one-entry map, which tell them what types to decode.
 */
package com.duowan.taf.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.MomentListReq;
import com.duowan.bi.wup.ZB.UserId;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The JCE (TAF) encoding that every WUP request and answer rests on. */
public class JceTest {

    @Test
    public void structWithNestedStructListAndMapSurvivesARoundTrip() {
        MomentListReq req = new MomentListReq();
        req.tId = new UserId(123456789012L, "1.2", "", "token", new byte[]{1, 2, 3});
        req.iType = 70000;          // needs an INT
        req.lBeginId = -5;          // fits a BYTE
        req.lUid = 0;               // ZERO_TAG

        ContentItem item = new ContentItem();
        item.iContentType = 2;
        item.sPicUrl = longString(300);   // longer than a STRING1 can hold
        List<ContentItem> items = new ArrayList<>();
        items.add(item);
        Map<String, Integer> counts = new HashMap<>();
        counts.put("a", 1);
        counts.put("b", -40000);

        JceOutputStream os = new JceOutputStream();
        // Three top-level values go under tags 0, 1 and 2. They are read back below from one input
        // stream in the same tag order.
        os.write(req, 0);
        os.write(items, 1);
        os.write(counts, 2);

        JceInputStream is = new JceInputStream(os.toByteArray());
        // The cast to JceStruct selects the struct overload of read, and the fresh MomentListReq
        // tells it which struct to decode into.
        MomentListReq back = (MomentListReq) is.read((JceStruct) new MomentListReq(), 0, true);
        // The list prototype's single element makes readArray decode ContentItem elements. The map
        // prototype's one entry gives String keys and Integer values. -40000 lies below the short
        // range of -32768, so that value must survive a wider encoding.
        List<ContentItem> itemProto = new ArrayList<>();
        itemProto.add(new ContentItem());
        List<ContentItem> itemsBack = is.readArray(itemProto, 1, true);
        Map<String, Integer> mapProto = new HashMap<>();
        mapProto.put("", 0);
        Map<String, Integer> countsBack = is.readMap(mapProto, 2, true);

        assertEquals(req.tId, back.tId);
        assertArrayEquals(new byte[]{1, 2, 3}, back.tId.vGuid);
        assertEquals(70000, back.iType);
        assertEquals(-5, back.lBeginId);
        assertEquals(0, back.lUid);
        assertEquals(1, itemsBack.size());
        assertEquals(2, itemsBack.get(0).iContentType);
        assertEquals(item.sPicUrl, itemsBack.get(0).sPicUrl);
        assertEquals(counts, countsBack);
    }

    /** A newer peer's struct: UserId's fields plus tags this side does not know. */
    static class NewerUserId extends JceStruct {
        @Override
        public void writeTo(JceOutputStream os) {
            os.write(77L, 0);
            os.write("v2", 1);
            Map<String, String> extra = new HashMap<>();
            extra.put("k", "v");
            os.write(extra, 7);
            os.write(new UserId(5, "inner", "", "", null), 8);
            os.write(new int[]{1, 2, 3}, 9);
        }

        @Override
        public void readFrom(JceInputStream is) {
        }
    }

    @Test
    public void unknownTagsAreSkippedAndTheFollowingFieldsStillRead() {
        JceOutputStream os = new JceOutputStream();
        os.write(new NewerUserId(), 0);
        // The field after the struct checks that the reader stops exactly at the struct's end,
        // even though it skipped unknown tags inside it.
        os.write("after", 1);

        JceInputStream is = new JceInputStream(os.toByteArray());
        UserId id = (UserId) is.read((JceStruct) new UserId(), 0, true);

        assertEquals(77L, id.lUid);
        assertEquals("v2", id.sVersion);
        // A field the writer never sent keeps its default, so vGuid stays null.
        assertNull(id.vGuid);
        assertEquals("after", is.readString(1, true));
    }

    @Test
    public void missingFieldsAreAnErrorOnlyWhenRequired() {
        JceOutputStream os = new JceOutputStream();
        // Tag 0 holds an int and tag 3 holds a string. No value is written under tag 2 or tag 1.
        os.write(1, 0);
        os.write("x", 3);
        byte[] bytes = os.toByteArray();

        // When the tag is not required, an absent tag returns the default that was passed in, here
        // 42.
        assertEquals(42, new JceInputStream(bytes).read(42, 2, false));
        try {
            new JceInputStream(bytes).read(0, 2, true);
            fail("a required tag that is absent must fail");
        } catch (JceDecodeException expected) {
        }
        try {
            new JceInputStream(bytes).read(0, 3, true);   // tag 3 holds a string
            fail("a field of another type must fail");
        } catch (JceDecodeException expected) {
        }
    }

    /**
     * Builds n letters that cycle from a to z. For example, 300 gives a string too long for the
     * short string form.
     */
    private static String longString(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('a' + i % 26));
        }
        return sb.toString();
    }
}

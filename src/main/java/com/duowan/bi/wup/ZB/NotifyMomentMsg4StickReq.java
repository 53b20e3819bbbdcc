/*
 * Carries one moment notification event as a JCE struct. It holds the moment id and owner, the
 * action kind and add/remove flag, the comment and reply ids and owners, the liker and parent
 * comment, text, source, cover, an id string and a message. writeTo and readFrom map all fifteen
 * fields to tags 0 through 14 in the same order, so the two methods must change together. equals,
 * hashCode and display cover the same fifteen fields. The eleven numeric fields are always
 * written, while the four String fields are written only when non-null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 将评论/动态在置顶会中通知
 */
public class NotifyMomentMsg4StickReq extends JceStruct implements Cloneable {
	public long lMomId = 0L;

	public long lUid = 0L;

	public int iType = 0;                    //点赞,评论,转发 等 NotifyMomentMsgType

    public int iOp = 0;                      //1增加 2减少(这个只有点赞的操作有)

    public long lComId = 0L;

    public long lComUid = 0L;

    public long lReplyToComId = 0L;

    public long lReplyToComUid = 0L;

    public long lFavorUid = 0L;

    public long lParentCommId = 0L;

    public String sContent = "";

    public int iMomSrc = 0;

    public String sCoverUrl = "";

    public String sBiId = "";

    public String sMessage = "";

	public NotifyMomentMsg4StickReq() {
	}

    /**
     * Object.clone copies each field as is; every field here is a primitive or a String, so the
     * copy shares no mutable state with the original. If super.clone threw, the empty catch would
     * leave o null and that null would be returned.
     */
    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) 
        {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int l)
    {
        // Appends each field with its name to sb at nesting level l, in the same order as the
        // tags.
        JceDisplayer _ds = new JceDisplayer(sb, l);
        _ds.display(lMomId, "lMomId");
        _ds.display(lUid, "lUid");
        _ds.display(iType, "iType");
        _ds.display(iOp, "iOp");
        _ds.display(lComId, "lComId");
        _ds.display(lComUid, "lComUid");
        _ds.display(lReplyToComId, "lReplyToComId");
        _ds.display(lReplyToComUid, "lReplyToComUid");
        _ds.display(lFavorUid, "lFavorUid");
        _ds.display(lParentCommId, "lParentCommId");

        _ds.display(sContent, "sContent");

        _ds.display(iMomSrc, "iMomSrc");
        _ds.display(sCoverUrl, "sCoverUrl");

        _ds.display(sBiId, "sBiId");
        _ds.display(sMessage, "sMessage");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a subclass instance is never equal, even with
        // identical field values.
        if (null == o || o.getClass() != NotifyMomentMsg4StickReq.class) {
            return false;
        }
        NotifyMomentMsg4StickReq t = (NotifyMomentMsg4StickReq) o;
        // Compares all fifteen fields; JceUtil.equals handles the String fields, so two null
        // Strings compare equal.
        return (JceUtil.equals(lMomId, t.lMomId)) && (JceUtil.equals(lUid, t.lUid)) && (JceUtil.equals(iType, t.iType)) &&
                (JceUtil.equals(iOp, t.iOp)) && (JceUtil.equals(lComId, t.lComId)) && (JceUtil.equals(lComUid, t.lComUid)) &&
                (JceUtil.equals(lReplyToComId, t.lReplyToComId)) && (JceUtil.equals(lReplyToComUid, t.lReplyToComUid))
                && (JceUtil.equals(lFavorUid, t.lFavorUid))  && JceUtil.equals(lParentCommId, t.lParentCommId) &&
                (JceUtil.equals(sContent, t.sContent)) && JceUtil.equals(iMomSrc, t.iMomSrc)
                && (JceUtil.equals(sCoverUrl, t.sCoverUrl)) && (JceUtil.equals(sBiId, t.sBiId))
                && (JceUtil.equals(sMessage, t.sMessage));
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields that equals compares, so two equal objects always produce the
        // same hash.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(lMomId),
                JceUtil.hashCode(lUid),
                JceUtil.hashCode(iType),
                JceUtil.hashCode(iOp),
                JceUtil.hashCode(lComId),
                JceUtil.hashCode(lComUid),
                JceUtil.hashCode(lReplyToComId),
                JceUtil.hashCode(lReplyToComUid),
                JceUtil.hashCode(lFavorUid),
                JceUtil.hashCode(lParentCommId),
                JceUtil.hashCode(sContent),
                JceUtil.hashCode(iMomSrc),
                JceUtil.hashCode(sCoverUrl),
                JceUtil.hashCode(sBiId),
                JceUtil.hashCode(sMessage)});
    }

	@Override
    public void readFrom(JceInputStream _is)
	{
		// Each optional read (false) passes the current value as its fallback, so a missing tag
		// leaves that field unchanged; a stream carrying only tags 0 and 10 changes just lMomId
		// and sContent.
		this.lMomId = _is.read(this.lMomId, 0, false);
		this.lUid = _is.read(this.lUid, 1, false);
		this.iType = _is.read(this.iType, 2, false);
		this.iOp = _is.read(this.iOp, 3, false);
		this.lComId = _is.read(this.lComId, 4, false);
		this.lComUid = _is.read(this.lComUid, 5, false);
		this.lReplyToComId = _is.read(this.lReplyToComId, 6, false);
		this.lReplyToComUid = _is.read(this.lReplyToComUid, 7, false);
		this.lFavorUid = _is.read(this.lFavorUid, 8, false);
		this.lParentCommId = _is.read(this.lParentCommId, 9, false);

		// Strings are read without passing the current value as a fallback, unlike the numeric
		// fields above.
		this.sContent = _is.readString(10, false);

		this.iMomSrc = _is.read(this.iMomSrc, 11, false);

		this.sCoverUrl = _is.readString(12, false);

		this.sBiId = _is.readString(13, false);
		this.sMessage = _is.readString(14, false);
	}

	@Override
    public void writeTo(JceOutputStream _os)
	{
		// Tag numbers here must mirror readFrom; numeric fields are written even when they are
		// zero.
		_os.write(this.lMomId, 0);
		_os.write(this.lUid, 1);
		_os.write(this.iType, 2);
		_os.write(this.iOp, 3);
		_os.write(this.lComId, 4);
		_os.write(this.lComUid, 5);
		_os.write(this.lReplyToComId, 6);
		_os.write(this.lReplyToComUid, 7);
		_os.write(this.lFavorUid, 8);
		_os.write(this.lParentCommId, 9);
		// A null String is skipped, so a reader sees tag 10 as absent rather than empty.
		if(null != this.sContent) {
				_os.write(this.sContent, 10);
		}

		_os.write(this.iMomSrc, 11);
		if(null != this.sCoverUrl) {
				_os.write(this.sCoverUrl, 12);
		}

		if(null != this.sBiId) {
				_os.write(this.sBiId, 13);
		}
		if(null != this.sMessage) {
				_os.write(this.sMessage, 14);
		}
	}

    /**
     * Stores each argument as given; a String passed as null makes writeTo leave out that tag.
     */
    public NotifyMomentMsg4StickReq (long lMomId, long lUid, int iType, int iOp, long lComId, long lComUid,
                                     long lReplyToComId, long lReplyToComUid, long lFavorUid, long lParentCommId,
                                     String sContent, int iMomSrc, String sCoverUrl, String sBiId, String sMessage) {
        this.lMomId = lMomId;
        this.lUid = lUid;
        this.iType = iType;
        this.iOp = iOp;
        this.lComId = lComId;
        this.lComUid = lComUid;
        this.lReplyToComId = lReplyToComId;
        this.lReplyToComUid = lReplyToComUid;
        this.lFavorUid = lFavorUid;
        this.lParentCommId = lParentCommId;
        this.sContent = sContent;
        this.iMomSrc = iMomSrc;
        this.sCoverUrl = sCoverUrl;
        this.sBiId = sBiId;
        this.sMessage = sMessage;
    }

    /**
     * Returns the short name with its ZB prefix; fullClassName below gives the package-qualified
     * form.
     */
    public String className()
    {
        return "ZB.NotifyMomentMsg4StickReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.NotifyMomentMsg4StickReq";
    }
}

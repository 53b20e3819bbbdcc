/*
 * Carries a like or unlike action as a JCE struct. It holds the acting UserId, a draft id, a
 * comment id, the operation type and its source, at tags 0 to 4. readFrom decodes tId through a
 * static UserId prototype shared by all instances and reads the four numbers with their current
 * values as fallbacks. writeTo skips tId when it is null but always writes the numeric fields.
 * equals, hashCode and display cover all five fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class OperateCommentReq extends JceStruct implements Cloneable {
	/**
	 * Null by default, so a default-constructed request writes only tags 1 to 4.
	 */
	public UserId tId = null;
	public long lDraftId = 0L;
	public long lComId = 0L;
	public int iType = 0;                      //1点赞, 2取消点赞(其他的无意义)
	public int iFrom = 0;                      //iFrom 1:动态点赞  2:动态评论点赞  3:话题点赞

	public OperateCommentReq() {
	}

    @Override
    public Object clone()
    {
        // Shallow copy: the clone shares the same UserId object with the original.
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
        JceDisplayer _ds = new JceDisplayer(sb, l);
        _ds.display(tId, "tId");
        _ds.display(lDraftId, "lDraftId");
        _ds.display(lComId, "lComId");
        _ds.display(iType, "iType");
        _ds.display(iFrom, "iFrom");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so subclasses never compare equal.
        if (null == o || o.getClass() != OperateCommentReq.class) {
            return false;
        }
        OperateCommentReq t = (OperateCommentReq) o;
        return (JceUtil.equals(tId, t.tId)) && (JceUtil.equals(lDraftId, t.lDraftId)) && (JceUtil.equals(lComId, t.lComId)) && (JceUtil.equals(iType, t.iType)) && (JceUtil.equals(iFrom, t.iFrom));
    }

    @Override
    public int hashCode()
    {
        // Hashes the same five fields equals compares, so equal requests hash alike.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(lDraftId),
                JceUtil.hashCode(lComId),
                JceUtil.hashCode(iType),
                JceUtil.hashCode(iFrom)});
    }

	@Override
    public void readFrom(JceInputStream _is)
	{
		// Built once and reused; it only tells the stream which struct type to decode for tag 0.
		if(cache_tId == null) {
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);
		// Absent numeric tags keep the current values, so a stream with only tag 3 changes iType
		// alone.
		this.lDraftId = _is.read(this.lDraftId, 1, false);
		this.lComId = _is.read(this.lComId, 2, false);
		this.iType = _is.read(this.iType, 3, false);
		this.iFrom = _is.read(this.iFrom, 4, false);
	}

	@Override
    public void writeTo(JceOutputStream _os)
	{
		// A null tId is skipped, leaving tag 0 absent on the wire.
		if(null != this.tId) {
				_os.write(this.tId, 0);
		}

		_os.write(this.lDraftId, 1);
		_os.write(this.lComId, 2);
		_os.write(this.iType, 3);
		_os.write(this.iFrom, 4);
	}

    /**
     * Static and shared by every OperateCommentReq; it is a separate field from the cache in
     * NotifyMsgReq.
     */
    static UserId cache_tId;

    /**
     * Stores the tId reference as given, so later changes to that UserId also show in this
     * request.
     */
    public OperateCommentReq(UserId tId, long lDraftId, long lComId, int iType, int iFrom) {
        this.tId = tId;
        this.lDraftId = lDraftId;
        this.lComId = lComId;
        this.iType = iType;
        this.iFrom = iFrom;
    }

    public String className()
    {
        return "ZB.OperateCommentReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.OperateCommentReq";
    }
}

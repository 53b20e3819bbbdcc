/*
 * Reports content to the "zbui" servant's reportEvil function and shows a toast with the outcome.
 * reportEvil builds an instance from the reason, content type, target id and extra id, then runs
 * it network-only without a tag. prepare copies those four values into a ReportEvilReq, and decode
 * extracts "tRsp" only for a non-negative code.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ReportEvilReq;
import com.duowan.bi.wup.ZB.ReportEvilRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;
import com.ixtebex.lang.wup.WupResponse;

public class ReportUtil extends WupRequest<ReportEvilRsp> {
	private int reason = 0;
	private int contentType = 0;
	private long targetId = 0;
	private long extraId = 0;

	public ReportUtil(int reason, int contentType, long targetId, long extraId) {
		this.reason = reason;
		this.contentType = contentType;
		this.targetId = targetId;
		this.extraId = extraId;
	}

	@Override
	public void prepare(WupRequestInfo request) {
		request.servantName = "zbui";
		request.funcName = "reportEvil";
		ReportEvilReq tReq = new ReportEvilReq();
		tReq.tId = CommonUtils.buildUserId(false);
		tReq.iReason = reason;
		tReq.iType = contentType;
		tReq.lId = targetId;
		tReq.lExId = extraId;
		request.addParam("tReq", tReq);
	}

	@Override
	protected ReportEvilRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
		ReportEvilRsp result = null;
		if (uniPacket != null && resultCode > -1) {
			result = uniPacket.getByClass("tRsp", new ReportEvilRsp());
		}
		return result;
	}

	public static void reportEvil(int reason, int contentType, long targetId, long extraId) {
		Wup.newTaskWithoutTag(null, new ReportUtil(reason, contentType, targetId, extraId)).execute(CachePolicy.ONLY_NET, new ResultCallback() {
			@Override
			public void onResult(WupResponse response) {
				int rspCode = response.getResultCode(ReportUtil.class);
				ReportEvilRsp rsp = response.getResult(ReportUtil.class);
				// A negative code or missing response shows the failure toast. Otherwise the
				// server's sMsg is shown when it is non-empty, and the fixed success text when it
				// is empty. All three cases go through showSuccess.
				if (rspCode < 0 || rsp == null) {
					ToastHelper.showSuccess("举报失败");
				} else {
					if (TextUtils.isEmpty(rsp.sMsg)){
                        ToastHelper.showSuccess("举报成功");
                    }else{
                        ToastHelper.showSuccess(rsp.sMsg);
                    }
				}
			}
		});
	}
}

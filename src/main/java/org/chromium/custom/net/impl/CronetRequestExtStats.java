/*
 * Keeps an external JSON detail string as request statistics only when it parses and has neither
 * the "sess_reusd" key nor the "metric_cover" key; otherwise no detail is reported.
 */
package org.chromium.custom.net.impl;

import org.chromium.custom.net.RequestFinishedInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cronet请求扩展统计信息实现
 */
public class CronetRequestExtStats extends RequestFinishedInfo.RequestExtStats
{
    private boolean mHasDetails = false;

    private String mExtDetail = "";

    public CronetRequestExtStats(String externalDetail) {
        try {
            // 解析消息体
            JSONObject messageRoot = new JSONObject(externalDetail);
            // For example, {"a":1} is kept exactly as given, while an object with either key is
            // rejected. Text that does not parse leaves the defaults of false and an empty string.
            if (messageRoot.has("sess_reusd") || messageRoot.has("metric_cover")) {
                // 含有这些字段的消息体不作为扩展详情
                mHasDetails = false;
            } else {
                mExtDetail = externalDetail;
                mHasDetails = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getExtStatDetail() {
        return mExtDetail;
    }

    @Override
    public boolean hasExtStatDetail() {
        return mHasDetails;
    }
}

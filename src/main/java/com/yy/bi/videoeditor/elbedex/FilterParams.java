/*
 * Builds the JSON message string passed on as filter data and counts finished downloads for one
 * session. buildFilterJson gets a base message from ElbeDexUtil, parses it into a map and copies
 * every key of extraParams over it before serializing the map again. CompletionCallback raises
 * doneCount once per finished download, success or failure, and notifyIfDone tells the listener
 * when doneCount has reached totalCount.
 */
package com.yy.bi.videoeditor.elbedex;

import com.bi.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.dralavo.commonutil.util.StringUtils2;
import com.yy.bi.videoeditor.util.ElbeDexUtil;

import java.util.List;
import java.util.Map;

public class FilterParams {
    public FilterParams(String id, String name) {

    }

    private String extraParams;// 透传给of的数据
    /**
     * Package-private so CompletionCallback can increment it directly.
     */
    int doneCount;

    public interface CompletionListener {
        void onComplete();
    }

    private CompletionListener listener;
    private int totalCount;
    private String resultJson;

    public void onComplete() {

    }

    /**
     * Ends the session: the completion listener and the last built message are dropped.
     */
    public void release() {
        listener = null;
        resultJson = null;
    }


    final void notifyIfDone() {
        // Tests for equality, so the listener fires at the exact moment the counts match; a count
        // that steps past totalCount never matches again.
        if (totalCount == doneCount) {
            listener.onComplete();
        }
    }


    public String buildFilterJson(String mood, List<String> sendImagePath, List<String> makeBy) {
        resultJson = ElbeDexUtil.buildMessageJson(mood, sendImagePath, makeBy);

        Map<String, Object> data = GsonUtil.fromJson(resultJson, new TypeToken<Map<String, Object>>() {
        }.getType());
        if (!StringUtils2.isBlank(extraParams)) {

            Map<String, Object> extraData = GsonUtil.fromJson(extraParams, new TypeToken<Map<String, Object>>() {
            }.getType());

            // Keys from extraParams overwrite keys already in the built message, e.g. base {"a":1}
            // plus extra {"a":2,"b":3} yields {"a":2,"b":3}.
            for (String key : extraData.keySet()) {
                data.put(key, extraData.get(key));
            }
        }


        return GsonUtil.toJson(data);
    }

}

/*
 * Runnable that builds a GET query from a bid and a list of words, sends it synchronously on the
 * Wup HTTP client and parses the JSON reply with Gson. The caller fills the bid, words and
 * callback fields before running it. A non-empty data list goes to onSuccess as a String array,
 * and every other outcome goes to onFailure when a callback is set. If the bid is empty or no
 * words are given, nothing is sent and no callback runs.
 */
package com.duowan.bi.tool.ycloudutil;

import android.text.TextUtils;

import com.duowan.bi.entity.VideoTextUploadEditResult;
import com.ixtebex.lang.wup.Wup;
import com.google.gson.Gson;

import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;

final class VideoTextEditTask implements Runnable {

    String bid;
    String[] words;

    VideoTextEditUtil.EditCallback callback;

    @Override
    public void run() {
        try {
            if(!TextUtils.isEmpty(bid)                             //bid有效
                    && words != null && words.length > 0) {        //至少要有一个字段

                String base = "http://video.service.example/videoText.php?bid="+bid;
                for(int i=0;i<words.length;i++){
                    // Words become word1, word2 and so on, in array order, each URL-encoded as
                    // UTF-8. For example, {"a b", "c"} appends &word1=a+b&word2=c. A null entry is
                    // sent as the text "null".
                    base = base + "&word"+(i+1)+"="+URLEncoder.encode(String.valueOf(words[i]), "UTF-8");
                }

                Request request = new Request.Builder()
                        .get().url(base)
                        .build();

                // execute() blocks the calling thread until the response arrives, so run() must be
                // executed off the main thread.
                Response response = Wup.getClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    Gson gson = new Gson();
                    VideoTextUploadEditResult result = gson.fromJson(responseString, VideoTextUploadEditResult.class);
                    if (callback != null) {
                        // A failed HTTP status or an empty data list calls onFailure.
                        if (result != null && result.data != null && result.data.size() > 0) {

                            callback.onSuccess(result.data.toArray(new String[0]));
                        } else {
                            callback.onFailure();
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            }
        } catch (Exception e) {
            // Thrown exceptions, such as network or JSON errors, also reach onFailure.
            if(callback != null){
                callback.onFailure();
            }
        }
    }
}

/*
 * Posts a message with optional image URLs to the collect endpoint and signs it with an MD5 over a
 * fixed prefix plus the message text. The reply is typed Void, so no body is parsed.
 */
package com.duowan.bi.proto;

import android.text.TextUtils;

import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.dralavo.commonutil.util.HashUtils;

import java.util.List;

public class CollectMessageRequest extends NetRequest<Void> {

    private String message;

    private List<String> imgs;

    public CollectMessageRequest(String message, List<String> imgs) {
        this.message = message;
        this.imgs = imgs;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "app/index.php?r=Collect/CollectMessage";
        requestParams.method = RequestMethod.POST;

        // A null or empty list leaves out the imgs parameter. Otherwise the URLs are joined as a
        // quoted, bracketed list, so [a, b] becomes ["a","b"].
        if (imgs != null && imgs.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < imgs.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("\"").append(imgs.get(i)).append("\"");
            }
            sb.append("]");
            requestParams.putParam("imgs", sb.toString());
        }
        // The sign covers only the message. For message hi it hashes the prefix followed by hi,
        // while a null or empty message signs the bare prefix and sends no message parameter.
        String sign = "func:CollectMessage&call_from:Android&content:";
        if (!TextUtils.isEmpty(message)) {
            requestParams.putParam("message", message);
            sign += message;
        }
        requestParams.putParam("sign", HashUtils.md5(sign));
    }


}
